package com.ixleza.imaging.codec;

import static com.ixleza.imaging.codec.tiff.TestImages.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.tiff.TiffFile;
import com.ixleza.imaging.codec.tiff.TiffPage;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;

class TiffCodecTest
{
    @Test
    void oneBitPageIsEncodedAsGroup4TiffThatReadsBack() throws IOException
    {
        AtalaImage image = new AtalaImage(37, 11, PixelFormat.PIXEL_1BPP_INDEXED);
        image.setResolution(new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH));
        for (int row = 0; row < 11; row++)
            image.getPixelMemory().acquirePixelAccessor().getScanline(row)[row % 4] = (byte) (0x5A + row);

        // TiffPage encodes with TiffEncoder (flushStreamOnSave) into a stream it keeps in memory
        ImageInputStream tiff = new TiffPage(image).getStream();

        ImageReader reader = ImageIO.getImageReaders(tiff).next();
        reader.setInput(tiff);
        assertEquals(BaselineTIFFTagSet.COMPRESSION_CCITT_T_6,
                TIFFDirectory.createFromMetadata(reader.getImageMetadata(0)).getTIFFField(259).getAsInt(0));
        assertEquals(300.0, new TiffDecoder().getImageInfo(tiff, 0).getResolution().getX(), 1e-9);
        tiff.seek(0);
        AtalaImage back = new AtalaImage(tiff, 0, null);
        assertEquals(PixelFormat.PIXEL_1BPP_INDEXED, back.getPixelFormat());
        for (int row = 0; row < 11; row++)
            assertArrayEquals(image.getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(row),
                    back.getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(row));
    }

    @Test
    void tiffFactsOfAThreePageFile() throws IOException
    {
        byte[] tiff = tiff(null, gray(5, 4, BufferedImage.TYPE_BYTE_GRAY, 0),
                gray(6, 4, BufferedImage.TYPE_BYTE_BINARY, 0), new BufferedImage(9, 7, BufferedImage.TYPE_3BYTE_BGR));
        TiffDecoder decoder = new TiffDecoder();

        assertTrue(decoder.isValidFormat(stream(tiff)));
        assertFalse(decoder.isValidFormat(stream(new byte[] { 'G', 'I', 'F', '8' })));
        assertEquals(3, decoder.getFrameCount(stream(tiff)));
        assertEquals(3, TiffFile.getPageCount(stream(tiff)));

        assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, decoder.getImageInfo(stream(tiff), 0).getPixelFormat());
        assertEquals(PixelFormat.PIXEL_1BPP_INDEXED, decoder.getImageInfo(stream(tiff), 1).getPixelFormat());
        ImageInfo info = decoder.getImageInfo(stream(tiff), 2);
        assertEquals(new Dimension(9, 7), info.getSize());
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, info.getPixelFormat());
        assertEquals(96.0, info.getResolution().getX(), 1e-9);
    }
}
