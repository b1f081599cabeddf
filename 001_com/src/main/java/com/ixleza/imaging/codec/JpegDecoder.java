package com.ixleza.imaging.codec;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;

import java.awt.Dimension;
import java.io.IOException;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the facts of a JPEG stream (size, components, density) from its markers.
 */
public class JpegDecoder
{
    /**
     * Marker codes are the byte that follows 0xFF.
     */
    static final int SOI = 0xD8;
    static final int EOI = 0xD9;
    static final int SOS = 0xDA;
    static final int APP0 = 0xE0;

    public JpegDecoder()
    {
    }

    /**
     * True when the stream starts with a JPEG start-of-image marker; never throws on other data.
     * The stream position is kept.
     */
    public boolean isValidFormat(ImageInputStream stream)
    {
        try
        {
            // The reset sits in finally, so the position comes back even when a read fails. At end
            // of stream read() returns -1, which matches nothing, giving false.
            stream.mark();
            try
            {
                // The third byte must start the next marker. The checks short-circuit at the first
                // mismatch.
                return stream.read() == 0xFF && stream.read() == SOI && stream.read() == 0xFF;
            }
            finally
            {
                stream.reset();
            }
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Size, pixel format (1 component: 8bpp gray, 3: 24bpp BGR, 4: 32bpp CMYK) and
     * JFIF density (96 DPI when there is none) of the JPEG at the stream position.
     */
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException
    {
        // JPEG lengths and densities are big-endian.
        stream.setByteOrder(ByteOrder.BIG_ENDIAN);
        if (stream.readUnsignedByte() != 0xFF || stream.readUnsignedByte() != SOI)
            throw new ImageReadException();

        // This value stays when there is no JFIF APP0, its units are 0, or a density is 0.
        Dpi dpi = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
        while (true)
        {
            int marker = readMarker(stream);
            // The frame header must come before the first scan. Reaching SOS or EOI first leaves
            // no size to report.
            if (marker == SOS || marker == EOI)
                throw new ImageReadException();
            if (isStandalone(marker))
                continue;
            int length = stream.readUnsignedShort();
            // The length counts its own two bytes. If the field ends at position 102 with length
            // 16, the segment ends at 116.
            long next = stream.getStreamPosition() + length - 2;
            // JFIF APP0 needs at least 16 bytes: length, the 4-byte identifier and its zero,
            // version, units, both densities and thumbnail size. Reads from a failed test are
            // undone by seek(next).
            if (marker == APP0 && length >= 16 && stream.readInt() == 0x4A464946 && stream.read() == 0)
            {
                // JFIF: version, units (1 = per inch, 2 = per cm), x and y density
                stream.skipBytes(2);
                int units = stream.readUnsignedByte();
                int x = stream.readUnsignedShort();
                int y = stream.readUnsignedShort();
                // Units 0 means the densities give only an aspect ratio, so the default is kept.
                if (units != 0 && x > 0 && y > 0)
                {
                    // 2.54 cm per inch: 118 per cm becomes 299.72 DPI. Unit codes other than 2 are
                    // taken as per inch.
                    double scale = (units == 2) ? 2.54 : 1.0;
                    dpi = new Dpi(x * scale, y * scale, ResolutionUnit.DOTS_PER_INCH);
                }
            }
            else if (isStartOfFrame(marker))
            {
                stream.skipBytes(1); // sample precision
                // The frame header stores height before width.
                int height = stream.readUnsignedShort();
                int width = stream.readUnsignedShort();
                int components = stream.readUnsignedByte();
                return new ImageInfo(new Dimension(width, height), pixelFormat(components), dpi);
            }
            // Skips whatever part of the segment was not read.
            stream.seek(next);
        }
    }

    private static PixelFormat pixelFormat(int components) throws ImageReadException
    {
        // Any other component count, such as 2, is rejected.
        switch (components)
        {
            case 1:
                return PixelFormat.PIXEL_8BPP_GRAYSCALE;
            case 3:
                return PixelFormat.PIXEL_24BPP_BGR;
            case 4:
                return PixelFormat.PIXEL_32BPP_CMYK;
            default:
                throw new ImageReadException();
        }
    }

    // the next marker code; fill bytes (0xFF runs) are skipped
    static int readMarker(ImageInputStream stream) throws IOException
    {
        // Bytes are not scanned to find a marker: anything but 0xFF here fails. End of stream
        // throws EOFException.
        if (stream.readUnsignedByte() != 0xFF)
            throw new ImageReadException();
        int marker = stream.readUnsignedByte();
        while (marker == 0xFF)
            marker = stream.readUnsignedByte();
        return marker;
    }

    // markers without a length field: TEM, RST0-7, SOI, EOI
    static boolean isStandalone(int marker)
    {
        // 0xD0-0xD9 covers RST0-7, SOI and EOI.
        return marker == 0x01 || (marker >= 0xD0 && marker <= EOI);
    }

    // SOF0-SOF15 except DHT (C4), JPG (C8) and DAC (CC)
    private static boolean isStartOfFrame(int marker)
    {
        return marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC;
    }
}
