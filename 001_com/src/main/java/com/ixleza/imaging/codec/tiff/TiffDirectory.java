package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;
import com.ixleza.imaging.codec.ErrorLevel;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.stream.ImageInputStream;

/**
 * One page of a TIFF file. Its tags are read when it is made; its strips (or tiles) stay in
 * the source stream and are copied byte for byte when the page is written, with the offsets
 * rewritten. When the source and the destination differ in byte order, the tag values are
 * rewritten and uncompressed 16/32/64-bit samples are byte-swapped.
 */
public class TiffDirectory
{
    private static final int BITS_PER_SAMPLE = 258;
    private static final int COMPRESSION = 259;
    private static final int STRIP_OFFSETS = 273;
    private static final int STRIP_BYTE_COUNTS = 279;
    private static final int TILE_OFFSETS = 324;
    private static final int TILE_BYTE_COUNTS = 325;
    private static final int TYPE_LONG = 4;
    // tags that point at other structures of the source file (SubIFDs, Exif, GPS, Interoperability)
    private static final int[] SOURCE_POINTERS = { 330, 34665, 34853, 40965 };

    private static final class Field
    {
        final int type;
        final long count;
        final byte[] data;

        Field(int type, long count, byte[] data)
        {
            this.type = type;
            this.count = count;
            this.data = data;
        }
    }

    private final TiffStreamReader reader;
    private final TreeMap<Integer, Field> fields = new TreeMap<Integer, Field>();
    private int offsetsTag = STRIP_OFFSETS;
    private long[] dataOffsets;
    private long[] dataByteCounts;
    private int sampleBytes = 1;
    private long offsetsSlot;
    private final List<CodecErrorEventListener> listeners = new ArrayList<CodecErrorEventListener>();

    TiffDirectory(TiffStreamReader reader, ImageFileDirectory ifd) throws IOException
    {
        this.reader = reader;
        for (ImageFileDirectory.Entry entry : ifd.getEntries())
        {
            if (ImageFileDirectory.typeSize(entry.type) == 0 || isSourcePointer(entry.tag))
                continue;
            fields.put(entry.tag, new Field(entry.type, entry.count, reader.readBytes(entry)));
            if (entry.tag == STRIP_OFFSETS || entry.tag == TILE_OFFSETS)
            {
                offsetsTag = entry.tag;
                dataOffsets = reader.readLongs(entry);
            }
            else if (entry.tag == STRIP_BYTE_COUNTS || entry.tag == TILE_BYTE_COUNTS)
                dataByteCounts = reader.readLongs(entry);
            else if (entry.tag == BITS_PER_SAMPLE)
                sampleBytes = Math.max(1, (int) reader.readLongs(entry)[0] / 8);
        }
        ImageFileDirectory.Entry compression = ifd.getEntry(COMPRESSION);
        if (compression != null && reader.readLongs(compression)[0] != 1)
            sampleBytes = 1; // compressed samples cannot be swapped
    }

    private static boolean isSourcePointer(int tag)
    {
        for (int pointer : SOURCE_POINTERS)
        {
            if (pointer == tag)
                return true;
        }
        return false;
    }

    /**
     * Register an error listener; a listener already registered is not added again.
     */
    public final void addCodecErrorListener(CodecErrorEventListener l)
    {
        if (!listeners.contains(l))
            listeners.add(l);
    }

    public final void removeCodecErrorListener(CodecErrorEventListener l)
    {
        listeners.remove(l);
    }

    /** The stream the page is read from. */
    public final ImageInputStream getStream()
    {
        return reader.getStream();
    }

    /**
     * Write this IFD: point the pending link (header or previous IFD) at it, write its
     * entries and out-of-line values, then its image data unless it is the count-th
     * directory (whose data the caller writes with writeImageData).
     */
    final void writeDirectory(TiffWriterStream stream, int count) throws IOException
    {
        stream.align();
        stream.linkHere();
        long valuesAt = stream.getPosition() + 2 + 12L * fields.size() + 4;
        List<byte[]> outOfLine = new ArrayList<byte[]>();

        stream.writeShort(fields.size());
        for (Map.Entry<Integer, Field> e : fields.entrySet())
        {
            Field field = e.getValue();
            boolean offsets = e.getKey() == offsetsTag;
            byte[] data = offsets ? new byte[4 * (int) field.count] : inOrder(field.data, ImageFileDirectory.swapUnit(field.type), stream);
            stream.writeShort(e.getKey());
            stream.writeShort(offsets ? TYPE_LONG : field.type);
            stream.writeLong(field.count);
            if (offsets)
                offsetsSlot = (data.length <= 4) ? stream.getPosition() : valuesAt;
            if (data.length <= 4)
            {
                stream.write(data);
                stream.write(new byte[4 - data.length]);
            }
            else
            {
                stream.writeLong(valuesAt);
                outOfLine.add(data);
                valuesAt += data.length + (data.length & 1);
            }
        }
        stream.writeLinkSlot(0);
        for (byte[] data : outOfLine)
        {
            stream.write(data);
            stream.align();
        }

        if (stream.nextDirectory() != count)
            writeImageData(stream);
    }

    /**
     * Copy the strips (or tiles) to the stream and fill in their new offsets.
     */
    final void writeImageData(TiffWriterStream stream) throws IOException
    {
        if (dataOffsets == null || dataByteCounts == null)
        {
            fireCodecError("The page has no image data offsets", ErrorLevel.ERROR);
            return;
        }
        ImageInputStream source = reader.getStream();
        long[] written = new long[dataOffsets.length];
        byte[] buffer = new byte[65536];
        for (int i = 0; i < dataOffsets.length; i++)
        {
            written[i] = stream.getPosition();
            source.seek(dataOffsets[i]);
            for (long left = dataByteCounts[i]; left > 0; left -= buffer.length)
            {
                int length = (int) Math.min(left, buffer.length);
                byte[] chunk = (length == buffer.length) ? buffer : new byte[length];
                try
                {
                    source.readFully(chunk);
                }
                catch (EOFException e)
                {
                    fireCodecError("Image data " + i + " runs past the end of the stream", ErrorLevel.ERROR);
                }
                stream.write(inOrder(chunk, sampleBytes, stream));
            }
        }
        stream.writeLongsAt(offsetsSlot, written);
    }

    // the bytes in the destination's byte order: each unit reversed when the orders differ
    private byte[] inOrder(byte[] data, int unit, TiffWriterStream stream)
    {
        if (unit <= 1 || stream.getByteOrder() == reader.getByteOrder())
            return data;
        byte[] swapped = new byte[data.length];
        for (int i = 0; i + unit <= data.length; i += unit)
        {
            for (int j = 0; j < unit; j++)
                swapped[i + j] = data[i + unit - 1 - j];
        }
        return swapped;
    }

    private void fireCodecError(String message, ErrorLevel level)
    {
        CodecErrorEvent e = new CodecErrorEvent(this, message, level);
        for (CodecErrorEventListener l : new ArrayList<CodecErrorEventListener>(listeners))
            l.codecErrorEventOccurred(e);
    }
}
