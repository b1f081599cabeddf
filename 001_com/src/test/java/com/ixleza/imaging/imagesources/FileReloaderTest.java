package com.ixleza.imaging.imagesources;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class FileReloaderTest
{
    @Test
    void imageIsCachedInATempFileReloadedAndTheFileDeleted() throws IOException
    {
        AtalaImage image = new AtalaImage(20, 6, PixelFormat.PIXEL_1BPP_INDEXED);
        for (int row = 0; row < 6; row++)
            image.getPixelMemory().acquirePixelAccessor().getScanline(row)[1] = (byte) (0x81 >> row);
        byte[] row3 = image.getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(3).clone();

        FileReloader reloader = new FileReloader(image);
        File file = reloader.getFile();
        assertTrue(file.length() > 0);
        ImageSourceNode node = new ImageSourceNode(image, reloader);
        node.letGo();
        assertNull(node.getImage());

        node.acquire();
        AtalaImage back = node.getImage();
        assertEquals(PixelFormat.PIXEL_1BPP_INDEXED, back.getPixelFormat());
        assertArrayEquals(row3, back.getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(3));
        node.release();

        node.dispose();
        assertFalse(file.exists());
        assertNull(node.getImage());
    }
}
