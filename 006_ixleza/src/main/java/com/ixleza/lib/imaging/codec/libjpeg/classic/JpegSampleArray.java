package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.products.AtalaInternal;

/**
 * JpegSampleArray encapsulates a sample array in one single object: rows are arrays of byte[] with some special
 * methods to access only part of the rows. That is, access byte[] by [first_row] and [number_of_rows] portion only.
 *
 *
 */
@AtalaInternal
public class JpegSampleArray {
    private static final String strings = decode("");

    // Pointer to error processor (in case of access violation)
    private JpegCodecBase errorProcessor;

    // Removes the XOR mask from a string literal of this class
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 68;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    // Allocation routine for samples.
    static public byte[][] AllocJpegSamples(int samplesPerRow, int arrayCount) {
        byte[][] buf = new byte[arrayCount][];
        for (int i = 0; i < arrayCount; i++) {
            buf[i] = new byte[samplesPerRow];
        }
        return buf;
    }

    // Samples array
    private byte[][] samples;

    /**
     * Constructor
     * @param samplesPerRow Number of samples per row in array
     * @param rows Number of rows in array
     */
    public JpegSampleArray(int samplesPerRow, int rows) {
        errorProcessor = null;
        this.samples = AllocJpegSamples(samplesPerRow, rows);
    }

    /**
     * Obtains (optional) error processor
     * @return
     */
    public JpegCodecBase getErrorProcessor() {
        return errorProcessor;
    }

    /**
     * Set (optional) error processor
     * @param value
     */
    public void setErrorProcessor(JpegCodecBase value) {
        errorProcessor = value;
    }

    // ! Trivial access routine
    public byte[][] Access(int firstRow, int rows) {
        // Check array bounds
        if ((firstRow + rows) > samples.length) {
            if (errorProcessor != null) {
                errorProcessor.ERREXIT(JpegMessageCode.JERR_BAD_VIRTUAL_ACCESS);
            }
            else {
                throw new IllegalStateException(strings);
            }
        }
        // Block of two-dimensional arrays
        byte[][] result = new byte[rows][];
        for (int i = 0; i < result.length; i++) {
            result[i] = samples[i + firstRow];
        }
        return result;
    }
}
