package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormatUtilities;

import java.io.IOException;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageOutputStream;

/** BITMAPFILEHEADER and BITMAPINFOHEADER of a BMP file, followed by its palette.
 */
public class BmpHeader {
    /**
     * The pixel data starts right after these two fixed headers and the palette.
     */
    private static final int FILE_HEADER_SIZE = 14;
    private static final int INFO_HEADER_SIZE = 40;

    private int width;
    private int height;
    private int bitDepth;
    private int compressionCode;
    private Palette palette;
    private Dpi resolution;

    /** Creates a header for a bottom-up BMP.
     * @param width width in pixels.
     * @param height height in pixels.
     * @param bitDepth bits per pixel (1, 4, 8, 24 or 32).
     * @param compressionCode 0 (BI_RGB) for uncompressed rows.
     * @param palette the colour table, or null for none.
     * @param resolution the resolution, or null for none.
     */
    public BmpHeader(int width, int height, int bitDepth, int compressionCode, Palette palette, Dpi resolution) {
        this.width = width;
        this.height = height;
        this.bitDepth = bitDepth;
        this.compressionCode = compressionCode;
        this.palette = palette;
        this.resolution = resolution;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getBitDepth() {
        return bitDepth;
    }

    public final int getCompressionCode() {
        return compressionCode;
    }

    /** Writes both headers and the palette, little-endian; the stream's byte order is restored.
     */
    public final void toStream(ImageOutputStream output) throws IOException {
        int colors = (palette == null) ? 0 : palette.getColors();
        // Each palette entry takes 4 bytes, e.g. 8-bit with 256 colours gives 14 + 40 + 1024 =
        // 1078.
        int pixelOffset = FILE_HEADER_SIZE + INFO_HEADER_SIZE + 4 * colors;
        int imageSize = PixelFormatUtilities.rowStride(bitDepth, width) * height;
        ByteOrder order = output.getByteOrder();
        output.setByteOrder(ByteOrder.LITTLE_ENDIAN);

        output.writeByte('B');
        output.writeByte('M');
        // The file size field is the pixel offset plus the pixel data.
        output.writeInt(pixelOffset + imageSize);
        // Both 2-byte reserved fields are zero and are written as one int.
        output.writeInt(0);
        output.writeInt(pixelOffset);

        output.writeInt(INFO_HEADER_SIZE);
        output.writeInt(width);
        // A positive height marks the rows as stored bottom-up.
        output.writeInt(height);
        // The plane count is always 1.
        output.writeShort(1);
        output.writeShort(bitDepth);
        output.writeInt(compressionCode);
        output.writeInt(imageSize);
        output.writeInt(pixelsPerMeter(resolution == null ? 0 : resolution.getX()));
        output.writeInt(pixelsPerMeter(resolution == null ? 0 : resolution.getY()));
        // The colours-used field is 0 when there is no palette, which matches the 0 added to
        // pixelOffset.
        output.writeInt(colors);
        // An important-colours value of 0 means all colours.
        output.writeInt(0);

        for (int i = 0; i < colors; i++) {
            Color c = palette.getEntry(i);
            // The entries are written as B, G, R and a zero byte, which is the 4 bytes per colour
            // counted in pixelOffset.
            output.writeByte(c.getB());
            output.writeByte(c.getG());
            output.writeByte(c.getR());
            output.writeByte(0);
        }
        output.setByteOrder(order);
    }

    private static int pixelsPerMeter(double dpi) {
        // There are 0.0254 metres per inch, e.g. 96 dpi gives 3780 pixels per metre, and a missing
        // resolution stays 0.
        return (int) Math.round(dpi / 0.0254);
    }
}
