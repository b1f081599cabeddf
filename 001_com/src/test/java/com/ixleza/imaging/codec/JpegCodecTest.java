package com.ixleza.imaging.codec;

import static com.ixleza.imaging.codec.tiff.TestImages.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.PixelFormat;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.Test;

class JpegCodecTest
{
    private static byte[] jpeg(BufferedImage image) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpeg", bytes);
        return bytes.toByteArray();
    }

    @Test
    void jpegFactsAndCopyWithoutMetadata() throws IOException
    {
        byte[] rgb = jpeg(new BufferedImage(21, 13, BufferedImage.TYPE_3BYTE_BGR));
        // put a comment and an APP1 segment right after SOI
        byte[] extra = { (byte) 0xFF, (byte) 0xFE, 0, 5, 'a', 'b', 'c', (byte) 0xFF, (byte) 0xE1, 0, 3, 'x' };
        byte[] withMarkers = new byte[rgb.length + extra.length];
        System.arraycopy(rgb, 0, withMarkers, 0, 2);
        System.arraycopy(extra, 0, withMarkers, 2, extra.length);
        System.arraycopy(rgb, 2, withMarkers, 2 + extra.length, rgb.length - 2);
        JpegDecoder decoder = new JpegDecoder();

        assertTrue(decoder.isValidFormat(stream(withMarkers)));
        ImageInfo info = decoder.getImageInfo(stream(withMarkers));
        assertEquals(new Dimension(21, 13), info.getSize());
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, info.getPixelFormat());
        assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE,
                decoder.getImageInfo(stream(jpeg(new BufferedImage(3, 3, BufferedImage.TYPE_BYTE_GRAY)))).getPixelFormat());
        byte[] cmyk = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xC0, 0, 20, 8, 0, 2, 0, 3, 4,
                1, 0x11, 0, 2, 0x11, 0, 3, 0x11, 0, 4, 0x11, 0 };
        assertEquals(PixelFormat.PIXEL_32BPP_CMYK, decoder.getImageInfo(stream(cmyk)).getPixelFormat());
        assertFalse(decoder.isValidFormat(stream(new byte[] { 'P', 'K' })));

        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(copy);
        JpegEncoder.copyJpegWithNewMarkers(stream(withMarkers), out);
        out.close();
        assertArrayEquals(rgb, copy.toByteArray());
    }
}
