package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;
import com.ixleza.imaging.codec.ErrorLevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.imageio.stream.ImageInputStream;

/**
 * One page of a TIFF file. Its tags are read when it is made; its strips (or tiles) stay in
 * the source stream and are copied byte for byte when the page is written, with the offsets
 * rewritten. When the source and the destination differ in byte order, the tag values are
 * rewritten and 16/32/64-bit samples are byte-swapped (LZW, Deflate and PackBits strips are
 * unpacked, swapped and packed again, with their new byte counts).
 */
public class TiffDirectory
{
    private static final int BITS_PER_SAMPLE = 258;
    private static final int COMPRESSION = 259;
    private static final int STRIP_OFFSETS = 273;
    private static final int STRIP_BYTE_COUNTS = 279;
    private static final int TILE_OFFSETS = 324;
    private static final int TILE_BYTE_COUNTS = 325;
    private static final int PREDICTOR = 317;
    /**
     * Offset and byte-count fields are always rewritten as LONG, whatever type the source used.
     */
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
    /**
     * The TreeMap keeps tags ascending, the order TIFF requires for IFD entries.
     */
    private final TreeMap<Integer, Field> fields = new TreeMap<Integer, Field>();
    /**
     * These default to the strip tags when the IFD has neither strip nor tile tags.
     */
    private int offsetsTag = STRIP_OFFSETS;
    private int countsTag = STRIP_BYTE_COUNTS;
    /**
     * 1 means no compression, which is also the value when the tag is absent.
     */
    private int compression = 1;
    private long[] dataOffsets;
    private long[] dataByteCounts;
    /**
     * Bytes per sample come from the first BitsPerSample value: 16 gives 2, 32 gives 4, and
     * anything below 16 gives 1.
     */
    private int sampleBytes = 1;
    /**
     * writeDirectory sets these destination positions and writeImageData fills them, so
     * writeDirectory must run first.
     */
    private long offsetsSlot;
    private long countsSlot;
    private final List<CodecErrorEventListener> listeners = new ArrayList<CodecErrorEventListener>();

    TiffDirectory(TiffStreamReader reader, ImageFileDirectory ifd) throws IOException
    {
        this.reader = reader;
        for (ImageFileDirectory.Entry entry : ifd.getEntries())
        {
            // Entries of unknown type, and pointers into other structures of the source, are
            // dropped from the copy.
            if (ImageFileDirectory.typeSize(entry.type) == 0 || isSourcePointer(entry.tag))
                continue;
            // The raw value bytes are kept in the source byte order; inOrder converts them when
            // the page is written.
            fields.put(entry.tag, new Field(entry.type, entry.count, reader.readBytes(entry)));
            if (entry.tag == STRIP_OFFSETS || entry.tag == TILE_OFFSETS)
            {
                offsetsTag = entry.tag;
                dataOffsets = reader.readLongs(entry);
            }
            else if (entry.tag == STRIP_BYTE_COUNTS || entry.tag == TILE_BYTE_COUNTS)
            {
                countsTag = entry.tag;
                dataByteCounts = reader.readLongs(entry);
            }
            else if (entry.tag == BITS_PER_SAMPLE)
                sampleBytes = Math.max(1, (int) reader.readLongs(entry)[0] / 8);
            else if (entry.tag == COMPRESSION)
                compression = (int) reader.readLongs(entry)[0];
            else if (entry.tag == PREDICTOR && reader.readLongs(entry)[0] == 3)
                sampleBytes = 1; // floating-point predictor: its bytes stand in the same order in either byte order
        }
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
        // linkHere follows align, so the pending link receives the aligned position of this IFD.
        stream.align();
        stream.linkHere();
        // Out-of-line values start after the 2-byte count, 12 bytes per entry and the 4-byte next
        // link, e.g. 10 fields at offset 8 put them at 134.
        long valuesAt = stream.getPosition() + 2 + 12L * fields.size() + 4;
        List<byte[]> outOfLine = new ArrayList<byte[]>();

        stream.writeShort(fields.size());
        for (Map.Entry<Integer, Field> e : fields.entrySet())
        {
            Field field = e.getValue();
            boolean filledLater = e.getKey() == offsetsTag || e.getKey() == countsTag; // by writeImageData
            // The offset and count fields are written as zero placeholders of 4 bytes per value.
            byte[] data = filledLater ? new byte[4 * (int) field.count] : inOrder(field.data, ImageFileDirectory.swapUnit(field.type), stream);
            stream.writeShort(e.getKey());
            stream.writeShort(filledLater ? TYPE_LONG : field.type);
            stream.writeLong(field.count);
            // Each slot is where the values land: inside the entry when they fit in 4 bytes,
            // otherwise at the out-of-line position before it advances.
            if (e.getKey() == offsetsTag)
                offsetsSlot = (data.length <= 4) ? stream.getPosition() : valuesAt;
            else if (filledLater)
                countsSlot = (data.length <= 4) ? stream.getPosition() : valuesAt;
            if (data.length <= 4)
            {
                stream.write(data);
                // Short values are padded with zeros to fill the 4-byte field.
                stream.write(new byte[4 - data.length]);
            }
            else
            {
                stream.writeLong(valuesAt);
                outOfLine.add(data);
                // The odd-length padding must match the align() after each out-of-line write, e.g.
                // a 5-byte value advances 6; otherwise later offsets drift.
                valuesAt += data.length + (data.length & 1);
            }
        }
        // The next-IFD link is written as 0, and the following directory, if any, fills it in.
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
     * Copy the strips (or tiles) to the stream and fill in their new offsets and byte counts.
     */
    final void writeImageData(TiffWriterStream stream) throws IOException
    {
        // With no offsets or counts, nothing is copied and the placeholder zeros stay in the IFD.
        if (dataOffsets == null || dataByteCounts == null)
        {
            fireCodecError("The page has no image data offsets", ErrorLevel.ERROR);
            return;
        }
        ImageInputStream source = reader.getStream();
        long[] written = new long[dataOffsets.length];
        long[] counts = new long[dataOffsets.length];
        byte[] buffer = new byte[65536];
        // Only compressed data with multi-byte samples in differing byte orders is recoded;
        // uncompressed data is swapped by inOrder and 8-bit data is copied as it is.
        boolean recode = compression != 1 && sampleBytes > 1 && stream.getByteOrder() != reader.getByteOrder();
        for (int i = 0; i < dataOffsets.length; i++)
        {
            written[i] = stream.getPosition();
            source.seek(dataOffsets[i]);
            // 65536 is a multiple of 2, 4 and 8, so a 64 KiB chunk never splits a sample that
            // inOrder swaps.
            long step = recode ? dataByteCounts[i] : buffer.length; // a compressed strip is recoded whole
            for (long left = dataByteCounts[i]; left > 0; left -= step)
            {
                int length = (int) Math.min(left, step);
                // Full chunks reuse the buffer; only the last, shorter chunk of a strip allocates.
                byte[] chunk = (length == buffer.length) ? buffer : new byte[length];
                try
                {
                    source.readFully(chunk);
                }
                catch (EOFException e)
                {
                    fireCodecError("Image data " + i + " runs past the end of the stream", ErrorLevel.ERROR);
                }
                stream.write(recode ? recode(chunk, stream) : inOrder(chunk, sampleBytes, stream));
            }
            // The new byte count is what was actually written, which differs from the source after
            // recoding.
            counts[i] = stream.getPosition() - written[i];
        }
        // The offsets and counts are patched after the data, because the positions are only known
        // once it is written.
        stream.writeLongsAt(offsetsSlot, written);
        stream.writeLongsAt(countsSlot, counts);
    }

    // a compressed strip whose samples are put in the destination's byte order: unpacked, swapped and packed again
    private byte[] recode(byte[] data, TiffWriterStream stream) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (compression)
        {
            case 5: // LZW
                return lzw(inOrder(unLzw(data), sampleBytes, stream));
            case 8: // Deflate
            // 32946 is handled exactly like 8.
            case 32946:
                // Closing the deflater finishes the compressed stream; toByteArray before that
                // would miss the final block.
                try (DeflaterOutputStream deflater = new DeflaterOutputStream(out))
                {
                    deflater.write(inOrder(new InflaterInputStream(new ByteArrayInputStream(data)).readAllBytes(), sampleBytes, stream));
                }
                return out.toByteArray();
            case 32773: // PackBits: written again as literal runs of the old runs' lengths, so that no run crosses a row
                List<Integer> runs = new ArrayList<Integer>();
                for (int i = 0; i < data.length; i++)
                {
                    // The header byte is signed: 0..127 means n+1 literal bytes, -1..-127 repeats
                    // the next byte 1-n times, and -128 is skipped.
                    int n = data[i];
                    if (n >= 0)
                    {
                        out.write(data, i + 1, n + 1);
                        runs.add(n + 1);
                        // This jumps past the literal bytes; the loop's i++ then lands on the next
                        // header.
                        i += n + 1;
                    }
                    else if (n != -128)
                    {
                        for (int k = 0; k <= -n; k++)
                            out.write(data[i + 1]);
                        // For example, n = -3 gives a run of 4 bytes.
                        runs.add(1 - n);
                        i++;
                    }
                }
                byte[] swapped = inOrder(out.toByteArray(), sampleBytes, stream);
                out.reset();
                // Each run is at most 128 bytes, so its literal header (length - 1, at most 127)
                // is always valid.
                for (int i = 0, at = 0; i < runs.size(); at += runs.get(i++))
                {
                    out.write(runs.get(i) - 1);
                    out.write(swapped, at, runs.get(i));
                }
                return out.toByteArray();
            default: // JPEG and the others: no samples to swap
                return data;
        }
    }

    // TIFF LZW: codes of 9 to 12 bits, most significant bit first, one bit wider one code early
    private static byte[] unLzw(byte[] data)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<byte[]> table = new ArrayList<byte[]>();
        // Codes 0..255 are literals and 256 (Clear) and 257 (EndOfInformation) take slots, so the
        // first added code is 258.
        for (int c = 0; c < 258; c++)
            table.add(new byte[] { (byte) c });
        byte[] previous = null;
        // The width covers table.size() + 1, capped at 12, e.g. 510 entries need 9 bits and 511
        // entries need 10 bits.
        for (int at = 0, bits = 0, count = 0, width = 9; ; width = Math.min(12, 32 - Integer.numberOfLeadingZeros(table.size() + 1)))
        {
            for (; count < width && at < data.length; count += 8)
                bits = (bits << 8) | (data[at++] & 0xFF);
            // Input that ends without EndOfInformation returns whatever was decoded so far.
            if (count < width)
                return out.toByteArray();
            count -= width;
            int code = (bits >> count) & ((1 << width) - 1);
            if (code == 257)
                return out.toByteArray();
            if (code == 256)
            {
                // Clear drops every added code but keeps the 258 base entries.
                table.subList(258, table.size()).clear();
                previous = null;
                continue;
            }
            // A code equal to table.size() is the code about to be added: previous plus its own
            // first byte.
            byte[] entry = (code < table.size()) ? table.get(code) : append(previous, previous[0]);
            out.write(entry, 0, entry.length);
            if (previous != null)
                table.add(append(previous, entry[0]));
            previous = entry;
        }
    }

    private static byte[] append(byte[] bytes, byte last)
    {
        byte[] longer = Arrays.copyOf(bytes, bytes.length + 1);
        longer[bytes.length] = last;
        return longer;
    }

    // TIFF LZW of 9-bit literal codes only: a Clear code every 253 bytes keeps the decoder's table below 10-bit codes
    private static byte[] lzw(byte[] data)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bits = 0, count = 0;
        for (int i = 0; i <= data.length; i++)
        {
            // A Clear is emitted before bytes 0, 253, 506, and so on, with EndOfInformation after
            // the last byte. 253 literals after a Clear grow the decoder's table to 510, still
            // 9-bit, while 254 would switch it to 10 bits.
            for (int code : new int[] { (i % 253 == 0) ? 256 : -1, (i < data.length) ? data[i] & 0xFF : 257 })
            {
                if (code < 0)
                    continue;
                bits = (bits << 9) | code;
                for (count += 9; count >= 8; count -= 8)
                    out.write(bits >> (count - 8));
            }
        }
        if (count > 0)
            out.write(bits << (8 - count));
        return out.toByteArray();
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
        // Iterating over a copy lets a listener remove itself during dispatch.
        for (CodecErrorEventListener l : new ArrayList<CodecErrorEventListener>(listeners))
            l.codecErrorEventOccurred(e);
    }
}
