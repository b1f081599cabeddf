package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.ImageReadException;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 8-byte TIFF header: byte order, the number 42 and the offset of the first IFD.
 */
public class TiffHeader
{
    private final TiffByteOrder byteOrder;
    /**
     * Not final, because setFirstIfdOffset can move the first IFD.
     */
    private long firstIfdOffset;

    /** A header for writing: INTEL byte order, first IFD right after the header. */
    public TiffHeader()
    {
        // The header is 8 bytes long, so an offset of 8 puts the first IFD directly after it.
        this(TiffByteOrder.INTEL, 8);
    }

    TiffHeader(TiffByteOrder byteOrder, long firstIfdOffset)
    {
        this.byteOrder = byteOrder;
        this.firstIfdOffset = firstIfdOffset;
    }

    public final TiffByteOrder getByteOrder()
    {
        return byteOrder;
    }

    final long getFirstIfdOffset()
    {
        return firstIfdOffset;
    }

    public final void setFirstIfdOffset(int offset)
    {
        firstIfdOffset = offset;
    }

    /**
     * Write the header; its IFD offset is the link the first directory written after it fills in.
     */
    final void write(TiffWriterStream stream) throws IOException
    {
        // The mark is written one byte at a time, so it reads "II" or "MM" in any stream byte
        // order.
        int mark = (byteOrder == TiffByteOrder.MAC) ? 'M' : 'I';
        stream.getStream().writeByte(mark);
        stream.getStream().writeByte(mark);
        stream.writeShort(42);
        // The offset is written now, and its slot is what the first directory written later
        // overwrites.
        stream.writeLinkSlot(firstIfdOffset);
    }

    /**
     * Read the header at the stream position and set the stream to its byte order.
     * @throws ImageReadException if the stream does not start with a TIFF header
     */
    static TiffHeader read(ImageInputStream stream) throws IOException
    {
        int first = stream.read();
        // The two bytes must be equal and either 'I' or 'M'; an end of stream (-1) fails as well.
        if (first != stream.read() || (first != 'I' && first != 'M'))
            throw new ImageReadException();
        TiffByteOrder order = (first == 'M') ? TiffByteOrder.MAC : TiffByteOrder.INTEL;
        // The byte order must be set before reading 42, which is stored in the file's order; the
        // stream is left in that order for later reads.
        stream.setByteOrder(order.toByteOrder());
        if (stream.readUnsignedShort() != 42)
            throw new ImageReadException();
        // The offset is unsigned 32-bit, kept in a long.
        return new TiffHeader(order, stream.readUnsignedInt());
    }
}
