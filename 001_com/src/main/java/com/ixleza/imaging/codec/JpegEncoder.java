package com.ixleza.imaging.codec;

import java.io.IOException;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Copies a JPEG stream without decoding it, dropping the metadata segments.
 */
public class JpegEncoder
{
    private static final int APP14 = 0xEE;
    private static final int APP15 = 0xEF;
    private static final int COM = 0xFE;

    public JpegEncoder()
    {
    }

    /**
     * Copy the JPEG from SOI to EOI, writing each marker segment again. APP1-APP13, APP15
     * and comments are dropped; APP0, APP14, the tables, the frame and scan headers and
     * the entropy-coded data are copied as they are.
     */
    public static void copyJpegWithNewMarkers(ImageInputStream in, ImageOutputStream out) throws IOException
    {
        in.setByteOrder(ByteOrder.BIG_ENDIAN);
        out.setByteOrder(ByteOrder.BIG_ENDIAN);
        int marker = JpegDecoder.readMarker(in);
        if (marker != JpegDecoder.SOI)
            throw new ImageReadException();
        // Writes 0xFF and then the marker code.
        out.writeShort(0xFF00 | marker);

        marker = JpegDecoder.readMarker(in);
        while (marker != JpegDecoder.EOI)
        {
            if (JpegDecoder.isStandalone(marker))
            {
                out.writeShort(0xFF00 | marker);
                marker = JpegDecoder.readMarker(in);
                continue;
            }
            int length = in.readUnsignedShort();
            byte[] body = new byte[length - 2];
            // The body is always read, even for dropped segments, so the input moves past them.
            in.readFully(body);
            // The bounds are strict, so APP0 (0xE0) and APP14 (0xEE) are kept while 0xE1-0xED are
            // dropped.
            boolean drop = marker == COM || marker == APP15 || (marker > JpegDecoder.APP0 && marker < APP14);
            if (!drop)
            {
                out.writeShort(0xFF00 | marker);
                out.writeShort(length);
                out.write(body);
            }
            // Entropy-coded data follows the scan header with no length, so it is copied until a
            // real marker appears.
            marker = (marker == JpegDecoder.SOS) ? copyEntropyData(in, out) : JpegDecoder.readMarker(in);
        }
        // The loop stops on EOI without writing it, so it is written here.
        out.writeShort(0xFF00 | JpegDecoder.EOI);
    }

    // copies the scan data with its stuffed zeros and restart markers; returns the marker after it
    private static int copyEntropyData(ImageInputStream in, ImageOutputStream out) throws IOException
    {
        while (true)
        {
            int b = in.readUnsignedByte();
            if (b != 0xFF)
            {
                out.write(b);
                continue;
            }
            int next = in.readUnsignedByte();
            // Fill-byte runs collapse: the output gets one 0xFF whatever the run length.
            while (next == 0xFF)
                next = in.readUnsignedByte();
            // 0xFF00 is a stuffed data byte and RST0-7 lie inside the scan. Both are copied, and
            // any other code ends the scan.
            if (next == 0 || (next >= 0xD0 && next <= 0xD7))
            {
                out.write(0xFF);
                out.write(next);
                continue;
            }
            // Returns the code without its 0xFF, matching readMarker.
            return next;
        }
    }
}
