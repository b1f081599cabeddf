package com.ixleza.imaging.codec.tiff;

import static com.ixleza.imaging.codec.tiff.TestImages.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.annotate.Unlicensed;
import com.ixleza.imaging.AtalaImage;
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
import javax.swing.event.EventListenerList;

import org.junit.jupiter.api.Test;

class TiffFileTest
{
    // TiffFile's constructor refuses (no licence verifies): made as Unlicensed does, with the fields the constructor sets
    private static TiffFile file(List<CodecErrorEvent> events) throws ReflectiveOperationException
    {
        TiffFile file = set(set(Unlicensed.instance(TiffFile.class), "listeners", new EventListenerList()), "header", new TiffHeader());
        set(set(file, "errorListener", new CodecErrorForwarder(file, null)), "images", new TiffDirectoryCollection());
        file.addCodecErrorListener(events::add);
        return file;
    }

    private static byte[] save(TiffFile file) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        file.save(out);
        out.close();
        return bytes.toByteArray();
    }

    @Test
    void documentPagesOfMacFilesAreReassembledIntoAnIntelFile() throws Exception
    {
        assertThrows(IxlezaLicenseException.class, () -> new TiffDocument());

        // what TiffDocument.save does behind the check: each source read once and its pages added to a new file
        BufferedImage[] expected = { gray(30, 20, BufferedImage.TYPE_BYTE_GRAY, 1), gray(17, 9, BufferedImage.TYPE_USHORT_GRAY, 2),
                gray(11, 5, BufferedImage.TYPE_USHORT_GRAY, 3), gray(9, 6, BufferedImage.TYPE_USHORT_GRAY, 4), gray(13, 4, BufferedImage.TYPE_USHORT_GRAY, 5) };
        List<ImageInputStream> sources = new ArrayList<ImageInputStream>(List.of(stream(tiff("LZW", expected[0], expected[1])),
                stream(tiff(null, expected[2])), stream(tiff("PackBits", expected[3]))));
        // the project's own page of 16-bit samples: TiffEncoder writes it as MM Deflate
        sources.add(new TiffPage(AtalaImage.fromBufferedImage(expected[4])).getStream());
        List<CodecErrorEvent> events = new ArrayList<CodecErrorEvent>();
        TiffFile combined = file(events);
        for (ImageInputStream source : sources)
        {
            TiffFile file = file(events);
            file.read(source);
            combined.getImages().addAll(file.getImages());
        }
        byte[] saved = save(combined);

        assertEquals('I', saved[0]);
        assertEquals(5, TiffReader.countPages(stream(saved)));
        for (int page = 0; page < 5; page++)
            assertArrayEquals(samples(expected[page]), samples(read(saved, page)), "page " + page);
        assertTrue(events.isEmpty());
    }

    @Test
    void fileRefusesAndSLongRoundTrips()
    {
        assertThrows(IxlezaLicenseException.class, () -> new TiffFile());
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
    void fileReadsFromZeroReportsLoopsAndMissingPagesAndSavesNothingWhenEmpty() throws Exception
    {
        byte[] one = tiff(null, gray(4, 4, BufferedImage.TYPE_BYTE_GRAY, 0));
        List<CodecErrorEvent> events = new ArrayList<CodecErrorEvent>();
        TiffFile file = file(events);

        ImageInputStream stream = stream(one);
        stream.seek(20);
        file.read(stream, 0);
        assertEquals(1, file.getImages().size());
        assertTrue(events.isEmpty());

        file.read(stream(one), 1);
        assertEquals(0, file.getImages().size());
        assertEquals(0, save(file).length);
        assertEquals(2, events.size());
        assertEquals(ErrorLevel.ERROR, events.get(0).getErrorLevel());
        assertEquals(ErrorLevel.ERROR, events.get(1).getErrorLevel());

        // point the first IFD's next link back at itself, and its StripOffsets entry at another tag
        ByteBuffer bytes = ByteBuffer.wrap(one);
        int ifd = bytes.getInt(4);
        int entries = bytes.getShort(ifd);
        bytes.putInt(ifd + 2 + 12 * entries, ifd);
        for (int entry = ifd + 2; entry < ifd + 2 + 12 * entries; entry += 12)
            bytes.putShort(entry, bytes.getShort(entry) == 273 ? 999 : bytes.getShort(entry));
        events.clear();
        file.read(stream(one));
        assertEquals(1, file.getImages().size());
        assertEquals(ErrorLevel.WARNING, events.get(0).getErrorLevel());
        // the page without image data: one error per save
        save(file);
        save(file);
        assertEquals(3, events.size());
    }
}
