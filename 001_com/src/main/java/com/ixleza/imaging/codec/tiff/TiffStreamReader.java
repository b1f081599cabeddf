package com.ixleza.imaging.codec.tiff;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the values of IFD entries from a TIFF stream in the file's byte order.
 */
class TiffStreamReader
{
    private final ImageInputStream stream;
    private final TiffByteOrder byteOrder;

    TiffStreamReader(ImageInputStream stream, TiffByteOrder byteOrder)
    {
        this.stream = stream;
        this.byteOrder = byteOrder;
    }

    ImageInputStream getStream()
    {
        return stream;
    }

    TiffByteOrder getByteOrder()
    {
        return byteOrder;
    }

    /** The raw bytes of an entry's values, in the file's byte order (in the entry or at its offset). */
    byte[] readBytes(ImageFileDirectory.Entry entry) throws IOException
    {
        // Bytes the values take: count times the size of one value. 3 SHORTs take 6 bytes and 1
        // LONG takes 4.
        int size = (int) (entry.count * ImageFileDirectory.typeSize(entry.type));
        // Values of up to 4 bytes sit in the entry itself. The copy keeps only the first size
        // bytes, and a count of 0 gives an empty array.
        if (size <= 4)
            return Arrays.copyOf(entry.valueField, size);
        byte[] bytes = new byte[size];
        // Otherwise the value field holds a 32-bit offset in the file's byte order. The mask reads
        // it unsigned, so offsets of 2 GB and over stay positive.
        stream.seek(ByteBuffer.wrap(entry.valueField).order(byteOrder.toByteOrder()).getInt() & 0xFFFFFFFFL);
        stream.readFully(bytes);
        return bytes;
    }

    /** The values of an entry of any numeric type (BYTE ... DOUBLE); rationals are divided out. */
    double[] readDoubles(ImageFileDirectory.Entry entry) throws IOException
    {
        ByteBuffer buffer = ByteBuffer.wrap(readBytes(entry)).order(byteOrder.toByteOrder());
        double[] values = new double[(int) entry.count];
        for (int i = 0; i < values.length; i++)
        {
            switch (entry.type)
            {
                // BYTE, ASCII and UNDEFINED are read as unsigned bytes.
                case 1: case 2: case 7: values[i] = buffer.get() & 0xFF; break;
                case 3: values[i] = buffer.getShort() & 0xFFFF; break;
                case 4: case 13: values[i] = buffer.getInt() & 0xFFFFFFFFL; break;
                // Each RATIONAL is two unsigned 32-bit values, numerator first. A zero denominator
                // gives Infinity, or NaN for 0/0.
                case 5: values[i] = (buffer.getInt() & 0xFFFFFFFFL) / (double) (buffer.getInt() & 0xFFFFFFFFL); break;
                case 6: values[i] = buffer.get(); break;
                case 8: values[i] = buffer.getShort(); break;
                case 9: values[i] = buffer.getInt(); break;
                case 10: values[i] = buffer.getInt() / (double) buffer.getInt(); break;
                case 11: values[i] = buffer.getFloat(); break;
                case 12: values[i] = buffer.getDouble(); break;
                // Values of any other type stay 0.
                default: break;
            }
        }
        return values;
    }

    /** The values of an integer entry (offsets, counts, sizes). */
    long[] readLongs(ImageFileDirectory.Entry entry) throws IOException
    {
        double[] values = readDoubles(entry);
        long[] longs = new long[values.length];
        for (int i = 0; i < values.length; i++)
            longs[i] = (long) values[i];
        return longs;
    }
}
