package org.jpedal.utils;

/**
 * String helpers of the decoder.
 */
public class StringUtils {

    /**
     * The characters of a PDF token as bytes, one byte per char (low 8 bits).
     */
    public static byte[] toBytes(final String value) {
        final int count = value.length();
        final byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = (byte) value.charAt(i);
        }
        return bytes;
    }
}
