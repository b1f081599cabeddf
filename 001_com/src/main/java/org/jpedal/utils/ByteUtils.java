package org.jpedal.utils;

/**
 * Byte helpers of the decoder.
 */
public class ByteUtils {

    /**
     * Reads the ASCII digits data[start] to data[end-1] as a number; an empty range gives 0.
     */
    public static int parseInt(final int start, final int end, final byte[] data) {
        int value = 0;
        for (int i = start; i < end; i++) {
            // Each byte's distance from '0' is taken as its digit value, so "42" gives 4*10+2 =
            // 42. Bytes are not checked to be digits.
            value = value * 10 + (data[i] - '0');
        }
        return value;
    }
}
