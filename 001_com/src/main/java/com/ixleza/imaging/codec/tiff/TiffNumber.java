package com.ixleza.imaging.codec.tiff;

/**
 * Base of the numeric values stored in TIFF files.
 */
public abstract class TiffNumber extends Number
{
    private static final long serialVersionUID = 1L;

    public abstract void setValue(byte value);

    public abstract void setValue(char value);

    public abstract void setValue(short value);

    public abstract void setValue(int value);

    public abstract void setValue(long value);

    public abstract void setValue(float value);

    public abstract void setValue(double value);

    public abstract char charValue();

    /** The size of the value in a TIFF file. */
    public abstract int getSizeInBytes();

    /** Write the value into dest at offset in the given byte order. */
    protected abstract void llCopyBytes(UByteArray dest, TiffByteOrder byteOrder, int offset);

    /**
     * The count bytes at from[offset] in the given byte order, as an unsigned value.
     * @param number the value being read (its type decides what the caller makes of the result)
     */
    protected static long llFromBytes(TiffNumber number, byte[] from, int offset, int count, TiffByteOrder byteOrder)
    {
        long value = 0;
        for (int i = 0; i < count; i++)
        {
            // In MAC order from[offset] is the most significant byte, in INTEL order the last one
            // is. For example, bytes 01 02 give 258 (MAC) or 513 (INTEL).
            int index = (byteOrder == TiffByteOrder.MAC) ? i : count - 1 - i;
            value = (value << 8) | (from[offset + index] & 0xFF);
        }
        return value;
    }
}
