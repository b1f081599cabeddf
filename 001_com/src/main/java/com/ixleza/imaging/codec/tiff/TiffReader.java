package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;
import com.ixleza.imaging.codec.ErrorLevel;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.ImageReadException;

import java.awt.Dimension;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.stream.ImageInputStream;
import javax.swing.event.EventListenerList;

/**
 * Reads the header and walks the IFD chain of a TIFF stream. A chain that loops is
 * reported as a WARNING, an IFD past the end of the stream or a missing page as an ERROR;
 * reading stops there.
 */
public class TiffReader
{
    /**
     * Null until the first read.
     */
    private TiffHeader header;
    private final List<ImageFileDirectory> ifds = new ArrayList<ImageFileDirectory>();
    /**
     * EventListenerList calls a listener added twice two times.
     */
    private final EventListenerList listeners = new EventListenerList();

    TiffReader()
    {
    }

    void addCodecErrorListener(CodecErrorEventListener l)
    {
        listeners.add(CodecErrorEventListener.class, l);
    }

    /** Read the header and all IFDs. */
    void readTiff(ImageInputStream stream) throws IOException
    {
        read(stream, -1);
    }

    /** Read the header and only the IFD of the given page (0-based). */
    void readTiff(ImageInputStream stream, int page) throws IOException
    {
        read(stream, page);
    }

    TiffHeader getHeader()
    {
        return header;
    }

    List<ImageFileDirectory> getIFDList()
    {
        return ifds;
    }

    private void read(ImageInputStream stream, int page) throws IOException
    {
        // Each read replaces the IFDs of the previous read.
        ifds.clear();
        stream.seek(0); // callers hand over streams at any position
        header = TiffHeader.read(stream);

        // Every offset is read at most once, so a looping chain still ends.
        Set<Long> visited = new HashSet<Long>();
        long offset = header.getFirstIfdOffset();
        // Offset 0 ends the chain; a first offset of 0 means no pages.
        for (int index = 0; offset != 0; index++)
        {
            if (!visited.add(offset))
            {
                fireCodecError("The IFD chain loops back to offset " + offset, ErrorLevel.WARNING);
                break;
            }
            ImageFileDirectory ifd;
            try
            {
                ifd = readIfd(stream, offset);
            }
            catch (EOFException e)
            {
                fireCodecError("The IFD at offset " + offset + " runs past the end of the stream", ErrorLevel.ERROR);
                break;
            }
            // Earlier IFDs are still read, because only their links lead to the requested page.
            if (page < 0 || index == page)
                ifds.add(ifd);
            // Stops at the requested page; later IFDs are not read.
            if (index == page)
                return;
            offset = ifd.getNextIfdOffset();
        }
        // This is reached when the chain ended or broke before the requested page; reading all
        // pages (page < 0) never reports it.
        if (page >= 0)
            fireCodecError("There is no page " + page, ErrorLevel.ERROR);
    }

    private static ImageFileDirectory readIfd(ImageInputStream stream, long offset) throws IOException
    {
        stream.seek(offset);
        ImageFileDirectory ifd = new ImageFileDirectory(offset);
        // A 16-bit entry count, followed by 12 bytes per entry.
        int count = stream.readUnsignedShort();
        for (int i = 0; i < count; i++)
        {
            int tag = stream.readUnsignedShort();
            int type = stream.readUnsignedShort();
            long valueCount = stream.readUnsignedInt();
            byte[] valueField = new byte[4];
            // The value-or-offset field is kept raw and interpreted later according to the entry's
            // type.
            stream.readFully(valueField);
            ifd.getEntries().add(new ImageFileDirectory.Entry(tag, type, valueCount, valueField));
        }
        // All these reads use the byte order TiffHeader.read set on the stream.
        ifd.setNextIfdOffset(stream.readUnsignedInt());
        return ifd;
    }

    private void fireCodecError(String message, ErrorLevel level)
    {
        CodecErrorEvent e = new CodecErrorEvent(this, message, level);
        // getListeners returns a fresh array, so the loop is not disturbed by listeners being
        // removed.
        for (CodecErrorEventListener l : listeners.getListeners(CodecErrorEventListener.class))
            l.codecErrorEventOccurred(e);
    }

    /**
     * The number of pages (IFDs) of a TIFF stream.
     * @throws ImageReadException if the stream does not hold a TIFF
     */
    public static int countPages(ImageInputStream stream) throws IOException
    {
        TiffReader reader = new TiffReader();
        // Loops and truncated IFDs are only reported, so the count is the IFDs read before the
        // chain stopped.
        reader.readTiff(stream);
        return reader.getIFDList().size();
    }

    /**
     * Size, pixel format (from BitsPerSample, SamplesPerPixel and PhotometricInterpretation)
     * and resolution (96 DPI when there is none) of one page.
     * @throws ImageReadException if the stream does not hold a TIFF or has no such page
     */
    public static ImageInfo getImageInfo(ImageInputStream stream, int frame) throws IOException
    {
        TiffReader reader = new TiffReader();
        reader.readTiff(stream, frame);
        // A missing page is reported as an event first, then thrown here.
        if (reader.getIFDList().isEmpty())
            throw new ImageReadException();
        ImageFileDirectory ifd = reader.getIFDList().get(0);
        TiffStreamReader values = new TiffStreamReader(stream, reader.getHeader().getByteOrder());

        // Width and height are 0 when absent. BitsPerSample, SamplesPerPixel and
        // PhotometricInterpretation default to 1, and ResolutionUnit to 2 (inch).
        int width = (int) first(values, ifd, 256, 0);
        int height = (int) first(values, ifd, 257, 0);
        int bits = (int) first(values, ifd, 258, 1);
        int samples = (int) first(values, ifd, 277, 1);
        int photometric = (int) first(values, ifd, 262, 1);
        double x = first(values, ifd, 282, 0);
        double y = first(values, ifd, 283, 0);
        int unit = (int) first(values, ifd, 296, 2);

        Dpi dpi = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
        // Unit 1 (no absolute unit), or a missing or zero resolution, keeps 96 DPI.
        if (x > 0 && y > 0 && unit != 1)
        {
            // For example, 118.11 pixels per centimetre × 2.54 ≈ 300 DPI.
            double scale = (unit == 3) ? 2.54 : 1.0; // 3: per centimetre
            dpi = new Dpi(x * scale, y * scale, ResolutionUnit.DOTS_PER_INCH);
        }
        return new ImageInfo(new Dimension(width, height), pixelFormat(bits, samples, photometric), dpi);
    }

    private static double first(TiffStreamReader values, ImageFileDirectory ifd, int tag, double defaultValue) throws IOException
    {
        ImageFileDirectory.Entry entry = ifd.getEntry(tag);
        // An entry with no values counts as absent.
        if (entry == null || entry.count == 0)
            return defaultValue;
        // Only the first value is used, e.g. BitsPerSample 8,8,8 gives 8.
        return values.readDoubles(entry)[0];
    }

    private static PixelFormat pixelFormat(int bits, int samples, int photometric)
    {
        switch (photometric)
        {
            case 0: // white is zero
            case 1: // black is zero
            case 3: // palette
                if (bits == 1)
                    return PixelFormat.PIXEL_1BPP_INDEXED;
                if (bits == 4)
                    return PixelFormat.PIXEL_4BPP_INDEXED;
                // A palette of any depth other than 1 or 4 maps to 8-bit indexed.
                if (photometric == 3)
                    return PixelFormat.PIXEL_8BPP_INDEXED;
                // Checked before the sample count, so 16-bit grey with alpha also maps to
                // 16BPP_GRAYSCALE.
                if (bits == 16)
                    return PixelFormat.PIXEL_16BPP_GRAYSCALE;
                return (samples == 2) ? PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA : PixelFormat.PIXEL_8BPP_GRAYSCALE;
            case 5: // separated
                return PixelFormat.PIXEL_32BPP_CMYK;
            default: // RGB, YCbCr, ...
                if (bits == 16)
                    return (samples >= 4) ? PixelFormat.PIXEL_64BPP_BGRA : PixelFormat.PIXEL_48BPP_BGR;
                return (samples >= 4) ? PixelFormat.PIXEL_32BPP_BGRA : PixelFormat.PIXEL_24BPP_BGR;
        }
    }
}
