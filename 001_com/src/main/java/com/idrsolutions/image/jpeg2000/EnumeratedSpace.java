package com.idrsolutions.image.jpeg2000;

/**
 * CMYK to RGB without a profile: each channel is the product of its inverted ink and the inverted black.
 */
public class EnumeratedSpace {

    /**
     * @param c cyan, m magenta, y yellow, k black, each 0..255
     * @return red, green, blue, each 0..255
     */
    public static int[] getStaticRGB(final int c, final int m, final int y, final int k) {
        final int white = 255 - k;
        // Integer division truncates: c=100 and k=51 give white 204 and red 155*204/255 = 124.
        return new int[]{(255 - c) * white / 255, (255 - m) * white / 255, (255 - y) * white / 255};
    }

    /**
     * @return red, green, blue bytes for the CMYK bytes
     */
    public byte[] getRGB(final byte c, final byte m, final byte y, final byte k) {
        // Masking with 255 reads each signed byte as 0..255, so byte -1 is full ink 255.
        final int[] rgb = getStaticRGB(c & 255, m & 255, y & 255, k & 255);
        return new byte[]{(byte) rgb[0], (byte) rgb[1], (byte) rgb[2]};
    }
}
