package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Big-endian readers for the fields of TrueType and ICC data. Each read returns false when the
 * stream ends before the value is complete.
 */
@AtalaInternal
public class TrueTypeReader
{
    /**
     * Reads one big-endian 16-bit field into value[0]; value needs at least one element.
     */
    public static boolean read(ImageInputStream stream, short[] value)
            throws IOException
    {
        // Zeroed first, so a caller that ignores a false return sees 0, not a stale value.
        value[0] = 0;
        int b1 = stream.read();
        int b2 = stream.read();
        if (b1 == -1 || b2 == -1) {
            return false;
        }
        // High byte first: bytes 0x12, 0x34 give 0x1234; bytes 0xFF, 0xFE give -2 after the cast
        // to short.
        value[0] = (short) (b1 << 8 | b2);
        return true;
    }

    public static boolean read(ImageInputStream stream, int[] value)
            throws IOException
    {
        value[0] = 0;
        short[] high = new short[1];
        short[] low = new short[1];
        if (!read(stream, high) || !read(stream, low)) {
            return false;
        }
        // The low half is masked so its sign can't spread into the high half: high 0x0001 and low
        // (short) 0x8000 give 0x00018000.
        value[0] = high[0] << 16 | (low[0] & 0xFFFF);
        return true;
    }

    /**
     * Fills the whole array with the next bytes of the stream.
     */
    public static boolean read(ImageInputStream stream, byte[] value)
            throws IOException
    {
        int count = 0;
        while (count < value.length) {
            // A read may return fewer bytes than asked, so loop until the array is full. An empty
            // array returns true without reading.
            int n = stream.read(value, count, value.length - count);
            if (n < 0) {
                return false;
            }
            count += n;
        }
        return true;
    }

    /**
     * Reads count 16-bit fields; null if the stream ends first.
     */
    static short[] readShorts(ImageInputStream stream, int count)
            throws IOException
    {
        // A count of zero returns an empty array without reading; a negative count throws
        // NegativeArraySizeException.
        short[] fields = new short[count];
        short[] value = new short[1];
        for (int i = 0; i < count; i++) {
            if (!read(stream, value)) {
                return null;
            }
            fields[i] = value[0];
        }
        return fields;
    }
}
