package com.ixleza.imaging.codec.tiff;

import static com.ixleza.imaging.codec.tiff.TestImages.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.ErrorLevel;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.Test;

class TiffFileTest
{
    // what TiffFile.read does for one source, and TiffFile.writeStream for all pages
    private static TiffDirectoryCollection directories(ImageInputStream stream) throws IOException
    {
        TiffReader reader = new TiffReader();
        reader.readTiff(stream);
        TiffStreamReader values = new TiffStreamReader(stream, reader.getHeader().getByteOrder());
        TiffDirectoryCollection pages = new TiffDirectoryCollection();
        for (ImageFileDirectory ifd : reader.getIFDList())
            pages.add(new TiffDirectory(values, ifd));
        return pages;
    }

    private static byte[] save(TiffDirectoryCollection pages) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        TiffWriterStream stream = new TiffWriterStream(out, new TiffHeader().getByteOrder());
        new TiffHeader().write(stream);
        for (TiffDirectory page : pages)
            page.writeDirectory(stream, pages.size());
        pages.get(pages.size() - 1).writeImageData(stream);
        out.close();
        return bytes.toByteArray();
    }

    @Test
    void documentPagesOfMacFilesAreReassembledIntoAnIntelFile() throws IOException
    {
        assertThrows(IxlezaLicenseException.class, () -> new TiffDocument());

        BufferedImage a0 = gray(30, 20, BufferedImage.TYPE_BYTE_GRAY, 1);
        BufferedImage a1 = gray(17, 9, BufferedImage.TYPE_BYTE_GRAY, 2);
        BufferedImage b0 = gray(11, 5, BufferedImage.TYPE_USHORT_GRAY, 3);
        byte[] a = tiff("Deflate", a0, a1);
        byte[] b = tiff(null, b0);
        assertEquals('M', a[0]);

        TiffDirectoryCollection pages = directories(stream(a));
        pages.addAll(directories(stream(b)));
        byte[] combined = save(pages);

        assertEquals('I', combined[0]);
        assertEquals(3, TiffReader.countPages(stream(combined)));
        BufferedImage[] expected = { a0, a1, b0 };
        for (int page = 0; page < 3; page++)
            assertArrayEquals(samples(expected[page]), samples(read(combined, page)), "page " + page);
    }

    @Test
    void fileRefusesThenReaderListsPagesAndSLongRoundTrips() throws IOException
    {
        assertThrows(IxlezaLicenseException.class, () -> new TiffFile());

        TiffReader reader = new TiffReader();
        reader.readTiff(stream(tiff(null, gray(4, 4, BufferedImage.TYPE_BYTE_GRAY, 0), gray(4, 4, BufferedImage.TYPE_BYTE_GRAY, 1))));
        assertEquals(2, reader.getIFDList().size());
        assertEquals(TiffByteOrder.MAC, reader.getHeader().getByteOrder());

        for (TiffByteOrder order : TiffByteOrder.values())
        {
            UByteArray bytes = new UByteArray(10);
            new SLong(-5000000000L).llCopyBytes(bytes, order, 2);
            SLong back = new SLong();
            assertEquals(10, SLong.fromBytes(back, bytes.getBytes(), 2, 8, order));
            assertEquals(-5000000000L, back.longValue());
        }
    }

    @Test
    void sLongCompareDoesNotOverflow()
    {
        assertTrue(new SLong(Long.MAX_VALUE).compareTo(new SLong(-1)) > 0);
        assertTrue(new SLong(Long.MIN_VALUE).compareTo(new SLong(1)) < 0);
    }

    @Test
    void readerStartsAtZeroAndReportsLoopsAndMissingPages() throws IOException
    {
        byte[] one = tiff(null, gray(4, 4, BufferedImage.TYPE_BYTE_GRAY, 0));
        List<CodecErrorEvent> events = new ArrayList<CodecErrorEvent>();
        TiffReader reader = new TiffReader();
        reader.addCodecErrorListener(events::add);

        ImageInputStream stream = stream(one);
        stream.seek(20);
        reader.readTiff(stream, 0);
        assertEquals(1, reader.getIFDList().size());
        assertTrue(events.isEmpty());

        reader.readTiff(stream(one), 1);
        assertEquals(0, reader.getIFDList().size());
        assertEquals(ErrorLevel.ERROR, events.get(0).getErrorLevel());

        // point the first IFD's next link back at itself
        long ifd = ByteBuffer.wrap(one, 4, 4).getInt();
        int entries = ByteBuffer.wrap(one, (int) ifd, 2).getShort();
        ByteBuffer.wrap(one).putInt((int) ifd + 2 + 12 * entries, (int) ifd);
        events.clear();
        reader.readTiff(stream(one));
        assertEquals(1, reader.getIFDList().size());
        assertEquals(1, events.size());
        assertEquals(ErrorLevel.WARNING, events.get(0).getErrorLevel());
    }
}
