package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.products.AtalaInternal;

/**
 * An internal class similar to JpegSampleArray but which  handles 2D arrays of JpegBlock rather than array-of-bytes.
 *
 *
 */
@AtalaInternal
public class JpegBlockArray {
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
                    mask = 9;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 124;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    // Allocation routine for blocks.
    private static JpegBlock[][] allocBlocks(int blockCount, int arrayCount) {
        JpegBlock[][] blocks = new JpegBlock[arrayCount][];
        for (int i = 0; i < arrayCount; i++) {
            blocks[i] = new JpegBlock[blockCount];
            for (int j = 0; j < blockCount; j++) {
                blocks[i][j] = new JpegBlock();
            }
        }
        return blocks;
    }

    // Blocks array
    private JpegBlock[][] blocks;

    /**
     * Constructor
     * @param blocksPerRow Number of blocks per row in array
     * @param rows Number of rows in array
     */
    public JpegBlockArray(int blocksPerRow, int rows) {
        errorProcessor = null;
        blocks = allocBlocks(blocksPerRow, rows);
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

    /**
     * Trivial access routine
     * @param firstRow
     * @param rows
     * @return
     */
    public JpegBlock[][] Access(int firstRow, int rows) {
        if ((firstRow + rows) > blocks.length) {
            if (errorProcessor != null) {
                errorProcessor.ERREXIT(JpegMessageCode.JERR_BAD_VIRTUAL_ACCESS);
            }
            else {
                throw new IllegalStateException(strings);
            }
        }
        JpegBlock[][] result = new JpegBlock[rows][];
        for (int i = 0; i < result.length; i++) {
            result[i] = blocks[i + firstRow];
        }
        return result;
    }
}
