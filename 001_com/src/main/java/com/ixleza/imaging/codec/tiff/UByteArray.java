package com.ixleza.imaging.codec.tiff;

/**
 * A byte buffer whose bytes stand for unsigned values (read them with {@code & 0xFF}).
 */
public class UByteArray
{
    private final byte[] bytes;

    public UByteArray(int size)
    {
        bytes = new byte[size];
    }

    /**
     * Returns the array itself, not a copy, so writes through it change the buffer.
     */
    public final byte[] getBytes()
    {
        return bytes;
    }
}
