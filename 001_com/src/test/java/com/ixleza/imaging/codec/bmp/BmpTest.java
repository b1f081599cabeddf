package com.ixleza.imaging.codec.bmp;

import static com.ixleza.imaging.codec.tiff.TestImages.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.annotate.Unlicensed;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.event.EventListenerList;

import org.junit.jupiter.api.Test;

class BmpTest
{
    @Test
    void encoderRefusesThenHeaderAndRowsMakeABmp() throws Exception
    {
        Dpi dpi = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
        BmpHeader header = new BmpHeader(3, 2, 24, 0, null, dpi);
        assertThrows(IxlezaLicenseException.class,
                () -> new BmpEncoder(header, null, PixelFormat.PIXEL_24BPP_BGR, dpi, 3, 2, 96));

        // behind the check: made as Unlicensed does, with the fields its constructor sets; the listener gives the rows
        BmpEncoder encoder = set(set(Unlicensed.instance(BmpEncoder.class), "header", header), "listeners", new EventListenerList());
        List<Integer> rows = new ArrayList<Integer>();
        encoder.addReadScanlineListener(e -> {
            rows.add(e.getRow());
            Arrays.fill(e.getScanline(), (byte) 0);
            e.getScanline()[2 * e.getRow()] = (byte) 255; // row 0: blue, black, black; row 1: red, black, black
        });
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        encoder.encodeImage(out);
        out.close();

        assertEquals(List.of(1, 0), rows);
        BufferedImage image = read(bytes.toByteArray(), 0);
        assertEquals(3, image.getWidth());
        assertEquals(2, image.getHeight());
        assertEquals(0x0000FF, image.getRGB(0, 0) & 0xFFFFFF);
        assertEquals(0xFF0000, image.getRGB(0, 1) & 0xFFFFFF);
    }

    @Test
    void rleRunsOf128AndMoreAreUnsigned() throws IOException
    {
        byte[] row = new byte[200];
        new Rle8Decoder(stream(new byte[] { (byte) 200, 7, 0, 0 }), 200, 1).decodeNextScanline(row);
        byte[] sevens = new byte[200];
        Arrays.fill(sevens, (byte) 7);
        assertArrayEquals(sevens, row);

        byte[] nibbles = new byte[100];
        new Rle4Decoder(stream(new byte[] { (byte) 200, 0x12, 0, 0 }), 100, 1).decodeNextScanline(nibbles);
        byte[] pairs = new byte[100];
        Arrays.fill(pairs, (byte) 0x12);
        assertArrayEquals(pairs, nibbles);
    }
}
