package com.ixleza.imaging.codec.tiff;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Writes a TIFF file in one byte order. It keeps the pending next-IFD link (in the header
 * or the last IFD written) and the number of directories written so far.
 */
class TiffWriterStream
{
    private final ImageOutputStream stream;
    private final TiffByteOrder byteOrder;
    /**
     * This is -1 until the first link slot is written, and until then linkHere writes nothing.
     */
    private long pendingLink = -1;
    private int directoryCount = 0;

    TiffWriterStream(ImageOutputStream stream, TiffByteOrder byteOrder)
    {
        this.stream = stream;
        this.byteOrder = byteOrder;
        // Set once here, so every value written through this object uses the file's byte order.
        stream.setByteOrder(byteOrder.toByteOrder());
    }

    ImageOutputStream getStream()
    {
        return stream;
    }

    TiffByteOrder getByteOrder()
    {
        return byteOrder;
    }

    long getPosition() throws IOException
    {
        return stream.getStreamPosition();
    }

    void writeShort(int value) throws IOException
    {
        stream.writeShort(value);
    }

    /** Write an unsigned 32-bit value. */
    void writeLong(long value) throws IOException
    {
        // The cast keeps the low 32 bits, so values up to 0xFFFFFFFF go out with their unsigned
        // bit pattern.
        stream.writeInt((int) value);
    }

    void write(byte[] bytes) throws IOException
    {
        stream.write(bytes);
    }

    /** Pad to an even position (TIFF offsets are word aligned). */
    void align() throws IOException
    {
        if ((getPosition() & 1) != 0)
            stream.writeByte(0);
    }

    /** Write an IFD offset here and keep its place as the pending link. */
    void writeLinkSlot(long offset) throws IOException
    {
        // The position is taken before writing, so linkHere can later overwrite this slot.
        pendingLink = getPosition();
        writeLong(offset);
    }

    /** Point the pending link at the current position. */
    void linkHere() throws IOException
    {
        if (pendingLink >= 0)
            writeLongsAt(pendingLink, new long[] { getPosition() });
    }

    /** Overwrite 32-bit values at an earlier position and come back. */
    void writeLongsAt(long position, long[] values) throws IOException
    {
        long here = getPosition();
        stream.seek(position);
        for (long value : values)
            writeLong(value);
        // Going back to the saved position lets writing go on at the end of what was written.
        stream.seek(here);
    }

    /** Count one more directory written; returns the new count. */
    int nextDirectory()
    {
        // Pre-increment, so the first call returns 1.
        return ++directoryCount;
    }
}
