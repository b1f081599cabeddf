package org.jpedal.color;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.io.Serializable;
import java.util.Map;

import org.jpedal.exception.PdfException;
import org.jpedal.objects.GraphicsState;
import org.jpedal.objects.raw.RawObjectReader;

/**
 * A PDF colour space: its current colour as an RGB paint, and its image samples as RGB images.
 * Samples of one component are grey, of three RGB; spaces of four components convert them in convertToRGB.
 */
public abstract class BaseColorSpace implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set once through init; each subclass passes its own fixed value, which getID returns.
     */
    private int id;

    /**
     * Components per sample: used by convertToRgbImage, transformPixels and ConvertingColorSpace.
     * It stays 3 unless a subclass sets it.
     */
    protected int numComponents = 3;

    /** the Java colour space of this space, if any */
    protected ColorSpace colorSpace;

    protected float cyan, magenta, yellow, black;

    /** the values of the current colour */
    protected float[] components;

    /** the current colour */
    protected PdfPaint rgbColor = new PdfColor(0, 0, 0);

    /** the last image decoded had its pixels converted to RGB */
    protected boolean pixelsConverted;

    /**
     * Passed on to the shading paint that a pattern space makes.
     */
    protected boolean renderGraphics;

    protected void init(final int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }

    /**
     * Device spaces have no alternate space: -1.
     */
    public int getAlternateID() {
        return -1;
    }

    public boolean isConverted() {
        return pixelsConverted;
    }

    /**
     * Makes a cached space ready for another use.
     */
    public void reset() {
        // Cleared so that isConverted reports only on the next image decoded.
        pixelsConverted = false;
        invalidateCache();
    }

    /**
     * Images are always drawn as RGB, so the flag changes nothing.
     */
    public void setConvertCMYKToRGB(final boolean convert) {
    }

    /**
     * Only pattern spaces use the graphics state.
     */
    public void setGS(final GraphicsState gs) {
    }

    public void setRenderGraphics(final boolean renderGraphics) {
        this.renderGraphics = renderGraphics;
    }

    /**
     * Only pattern spaces use the page's patterns.
     */
    public void setPattern(final Map patterns, final float mediaHeight, final float cropY, final float[][] CTM) {
    }

    /**
     * Spaces that keep no saved state have nothing to restore.
     */
    public void restoreState() {
    }

    /**
     * The current colour.
     */
    public PdfPaint getColor() {
        return rgbColor;
    }

    @Override
    public Object clone() {
        try {
            // super.clone shares every field, so components is copied to keep element writes
            // apart. rgbColor and colorSpace stay shared.
            final BaseColorSpace copy = (BaseColorSpace) super.clone();
            if (components != null) {
                copy.components = components.clone();
            }
            return copy;
        } catch (final CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone cannot throw here.
            throw new AssertionError(e);
        }
    }

    /**
     * Forgets any colour remembered to skip a conversion.
     */
    public void invalidateCache() {
    }

    public void setComponentsFromStrings(final String[] values, final int items) {
        // Only the first items strings are parsed. A non-number throws NumberFormatException, and
        // fewer than items strings throws ArrayIndexOutOfBoundsException.
        final float[] floats = new float[items];
        for (int i = 0; i < items; i++) {
            floats[i] = Float.parseFloat(values[i]);
        }
        setComponents(floats, items);
    }

    /**
     * One value is a grey, three are red, green and blue, each 0..1.
     */
    public void setComponents(final float[] values, final int items) {
        // A copy, so later writes to the caller's array do not change the current colour.
        components = new float[items];
        System.arraycopy(values, 0, components, 0, items);
        // Two values also give a grey from the first one only, and more than three use the first
        // three. Values are truncated, not rounded: 0.5 gives 127. A value outside 0..1 makes
        // PdfColor throw IllegalArgumentException.
        if (items < 3) {
            final int grey = (int) (values[0] * 255);
            rgbColor = new PdfColor(grey, grey, grey);
        } else {
            rgbColor = new PdfColor((int) (values[0] * 255), (int) (values[1] * 255), (int) (values[2] * 255));
        }
    }

    /**
     * The pixels as RGB bytes; the samples of this space already are.
     */
    public byte[] convertToRGB(final byte[] data, final int width, final int height, final boolean isPrinting) {
        return data;
    }

    /**
     * @param bpc bits per component
     * @param colorComponents components per pixel
     */
    public BufferedImage decodeImage(final byte[] data, final int width, final int height, final float[] decode,
            final int bpc, final int colorComponents, final boolean isPrinting, final RawObjectReader currentPdfFile) {
        // isPrinting and currentPdfFile are not read here.
        return createImage(data, width, height, decode, bpc, colorComponents);
    }

    /**
     * @param format the file format the data may be in
     */
    public BufferedImage decodeImageOrFallback(final byte[] data, final int width, final int height, final float[] decode,
            final int bpc, final int colorComponents, final int format) throws PdfException {
        // format is not read here; every format goes through createImage.
        return createImage(data, width, height, decode, bpc, colorComponents);
    }

    public byte[] convertPixelData(final byte[] data) {
        return data;
    }

    /**
     * An RGB image of the samples; those of four components go through convertToRGB.
     */
    protected BufferedImage createImage(byte[] data, final int width, final int height, final float[] decode,
            final int bpc, final int colorComponents) {

        // Samples are widened to one byte each before the decode pairs apply, so applyDecode
        // always sees 0..255.
        data = applyDecode(toBytes(data, width * colorComponents, height, bpc), decode, colorComponents);

        // Samples of 2 components, or of more than 4, are copied as they are and read as RGB
        // bytes.
        if (colorComponents == 4) {
            data = convertToRGB(data, width, height, false);
            pixelsConverted = true;
        } else if (colorComponents == 1) {
            // Each grey byte becomes three equal bytes: 0x80 gives 0x80 0x80 0x80.
            final byte[] rgb = new byte[data.length * 3];
            for (int i = 0; i < data.length; i++) {
                rgb[i * 3] = rgb[i * 3 + 1] = rgb[i * 3 + 2] = data[i];
            }
            data = rgb;
        }

        // Short data leaves the remaining pixels black and surplus data is dropped, so the raster
        // always holds exactly width*height*3 bytes.
        final byte[] pixels = new byte[width * height * 3];
        System.arraycopy(data, 0, pixels, 0, Math.min(data.length, pixels.length));

        final ComponentColorModel model = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false,
                false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
        // Band offsets 0, 1 and 2 with a stride of width*3 read each pixel as red, green, blue in
        // that byte order.
        return new BufferedImage(model, Raster.createInterleavedRaster(new DataBufferByte(pixels, pixels.length), width,
                height, width * 3, 3, new int[]{0, 1, 2}, null), false, null);
    }

    /**
     * An RGB image of 8-bit samples of this space.
     */
    protected BufferedImage convertToRgbImage(final byte[] data, final int width, final int height, final float[] decode) {
        // Samples are taken as 8 bits, so toBytes does no unpacking.
        return createImage(data, width, height, decode, 8, numComponents);
    }

    /**
     * Pixels of this space as RGB bytes.
     */
    protected byte[] transformPixels(final byte[] data) {
        // The data is one row of data.length / numComponents pixels; trailing bytes that fill no
        // whole pixel do not count toward the width.
        return convertToRGB(data, data.length / numComponents, 1, false);
    }

    /**
     * The Java colour space of this space; without one, a colour space that converts as this space does.
     */
    protected ColorSpace createColorSpace() {
        if (colorSpace != null) {
            return colorSpace;
        }
        // The converter gets a clone because its toRGB calls setComponents, which would otherwise
        // change this space's current colour.
        return new ConvertingColorSpace((BaseColorSpace) clone());
    }

    /**
     * Samples of 1, 2, 4 or 16 bits (rows start on a byte) as one byte each.
     */
    private static byte[] toBytes(final byte[] data, final int samplesPerRow, final int rows, final int bpc) {
        if (bpc == 8) {
            // 8-bit data is returned as is, not copied.
            return data;
        }
        final byte[] bytes = new byte[samplesPerRow * rows];
        // Rows are padded to whole bytes: 3 samples of 4 bits take 12 bits, so 2 bytes.
        final int rowBytes = (samplesPerRow * bpc + 7) / 8;
        // 16-bit samples keep only their high byte, so the maximum is 255; for 4 bits it is 15.
        final int max = (1 << Math.min(bpc, 8)) - 1;
        for (int row = 0; row < rows; row++) {
            for (int i = 0; i < samplesPerRow; i++) {
                final int bit = i * bpc;
                final int index = row * rowBytes + bit / 8;
                // Short data stops the unpacking, and the rest of the output stays 0.
                if (index >= data.length) {
                    return bytes;
                }
                final int value;
                if (bpc == 16) {
                    // The first byte of a 16-bit sample is its high byte.
                    value = data[index] & 255;
                } else {
                    // Shifts the sample down to the low bits: with bpc 2 at bit offset 2, the
                    // shift is 8-2-2 = 4.
                    value = ((data[index] & 255) >> (8 - bpc - bit % 8)) & max;
                }
                // Scales to 0..255: a 4-bit value of 10 gives 10*255/15 = 170.
                bytes[row * samplesPerRow + i] = (byte) (value * 255 / max);
            }
        }
        return bytes;
    }

    /**
     * A copy with each sample mapped from 0..255 to the range its decode pair gives, such as [1 0] to invert.
     */
    private static byte[] applyDecode(final byte[] data, final float[] decode, final int colorComponents) {
        if (decode == null) {
            return data;
        }
        // The input is left unchanged; samples whose decode pair is missing keep their value.
        final byte[] decoded = data.clone();
        for (int i = 0; i < data.length; i++) {
            // Sample i belongs to component i mod colorComponents, whose pair starts at twice that
            // index.
            final int pair = (i % colorComponents) * 2;
            if (pair + 1 < decode.length) {
                final float min = decode[pair];
                // A pair of [1 0] maps 255 to (1 + 1*(0-1))*255 = 0.
                decoded[i] = (byte) Math.round((min + (data[i] & 255) / 255f * (decode[pair + 1] - min)) * 255);
            }
        }
        return decoded;
    }

    /**
     * A Java colour space over the conversion of a PDF colour space.
     */
    private static class ConvertingColorSpace extends ColorSpace {

        private static final long serialVersionUID = 1L;

        private static final ColorSpace RGB = ColorSpace.getInstance(ColorSpace.CS_sRGB);

        private final BaseColorSpace space;

        ConvertingColorSpace(final BaseColorSpace space) {
            // The type follows the component count: 4 gives CMYK, 1 gives grey, any other count
            // gives RGB.
            super(space.numComponents == 4 ? TYPE_CMYK : space.numComponents == 1 ? TYPE_GRAY : TYPE_RGB,
                    space.numComponents);
            this.space = space;
        }

        @Override
        public synchronized float[] toRGB(final float[] values) {
            space.setComponents(values, values.length);
            // The cast holds for the PdfColor that setComponents makes here.
            return ((Color) space.getColor()).getRGBColorComponents(null);
        }

        @Override
        public float[] fromRGB(final float[] rgb) {
            if (getNumComponents() == 1) {
                // Grey is the plain mean of red, green and blue.
                return new float[]{(rgb[0] + rgb[1] + rgb[2]) / 3};
            }
            if (getNumComponents() == 3) {
                return rgb.clone();
            }
            // k comes from the brightest channel: RGB (1, 0.5, 0) gives k 0 and CMYK (0, 0.5, 1,
            // 0).
            final float k = 1 - Math.max(rgb[0], Math.max(rgb[1], rgb[2]));
            // Pure black is returned directly, which avoids dividing by 1 - k = 0.
            if (k == 1) {
                return new float[]{0, 0, 0, 1};
            }
            return new float[]{(1 - rgb[0] - k) / (1 - k), (1 - rgb[1] - k) / (1 - k), (1 - rgb[2] - k) / (1 - k), k};
        }

        @Override
        public float[] toCIEXYZ(final float[] values) {
            // Goes through sRGB, so XYZ results depend on toRGB and fromRGB above.
            return RGB.toCIEXYZ(toRGB(values));
        }

        @Override
        public float[] fromCIEXYZ(final float[] xyz) {
            return fromRGB(RGB.fromCIEXYZ(xyz));
        }
    }
}
