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

        // absolute mode: 0, count, then the pixels themselves
        byte[] pixels = new byte[130];
        pixels[99] = 7;
        pixels[129] = 9;
        byte[] data = new byte[134];
        data[1] = (byte) 130;
        System.arraycopy(pixels, 0, data, 2, 130);
        new Rle8Decoder(stream(data), 130, 1).decodeNextScanline(row = new byte[130]);
        assertArrayEquals(pixels, row);
        data[1] = (byte) 200;
        new Rle4Decoder(stream(data), 100, 1).decodeNextScanline(nibbles);
        assertArrayEquals(Arrays.copyOf(pixels, 100), nibbles);
    }

    @Test
    void rleDeltaMovesOnFromTheCurrentPixel() throws IOException
    {
        // two pixels, then a delta of 1 right and 1 down: the next pixel is row 1, column 3
        byte[] data = { 2, 5, 0, 2, 1, 1, 1, (byte) 0x90, 0, 0 };
        Rle8Decoder rle8 = new Rle8Decoder(stream(data), 4, 2);
        byte[] row = new byte[4];
        rle8.decodeNextScanline(row);
        rle8.decodeNextScanline(row = new byte[4]);
        assertArrayEquals(new byte[] { 0, 0, 0, (byte) 0x90 }, row);

        Rle4Decoder rle4 = new Rle4Decoder(stream(data), 2, 2);
        rle4.decodeNextScanline(row = new byte[2]);
        rle4.decodeNextScanline(row);
        assertEquals(0x09, row[1]);
    }
}
