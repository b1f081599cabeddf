package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.codec.ScanlineListener;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.event.EventListenerList;

/** Provides encoding of BMP images.
 */
@AtalaInternal
public class BmpEncoder {
    private BmpHeader header;
    private EventListenerList listeners = new EventListenerList();
    private static final String UNSUPPORTED_MESSAGE;

    static {
        UNSUPPORTED_MESSAGE = decode("");
    }

    // Strings are stored XOR-scrambled with a five-char key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /** Creates BmpEncoder object that can be used to encode an image pixel area into BMP format.
     * @param bmpHeader header information for created bmp file.
     * @param profile color profile of pixels in image.
     * @param pixelFormat pixel format of pixels in image.
     * @param dpi DPI to save actual image.
     * @param width width of output image.
     * @param height height of output image.
     * @param resolution DPI to save destination image.
     * @param compatVersion version for compatibility decision.
     */
    public BmpEncoder(BmpHeader bmpHeader, ColorProfile profile, PixelFormat pixelFormat, Dpi dpi, int width, int height, double resolution, int compatVersion) {
        this(bmpHeader, profile, pixelFormat, dpi, width, height, resolution);
    }

    /** Creates BmpEncoder object that can be used to encode an image pixel area into BMP format.
     * @param bmpHeader header information for created bmp file.
     * @param profile color profile of pixels in image.
     * @param pixelFormat pixel format of pixels in image.
     * @param dpi DPI to save actual image.
     * @param width width of output image.
     * @param height height of output image.
     * @param resolution DPI to save destination image.
     */
    public BmpEncoder(BmpHeader bmpHeader, ColorProfile profile, PixelFormat pixelFormat, Dpi dpi, int width, int height, double resolution) {
        ImagingProduct.checkLicense();
        header = bmpHeader;
    }

    /** Gets header used in encoding this image.
     */
    public final BmpHeader getHeader() {
        return header;
    }

    /** Encodes the stored image into the output stream.
     */
    public final void encodeImage(ImageOutputStream output) throws IOException {
        writeHeader(output);
        writePixels(output);
        flushStream(output);
    }

    private final void writeHeader(ImageOutputStream output) throws IOException {
        header.toStream(output);
    }

    private final void writePixels(ImageOutputStream output) throws IOException {
        try {
            if (header.getCompressionCode() == 0)
                writeUncompressed(output);
            else
                writeCompressed(output);
        } catch (IOException err) {
            throw err;
        }
    }

    private final void writeUncompressed(ImageOutputStream output) throws IOException {
        byte[] scanline = new byte[rowStride()];

        // Rows are buffered bottom-up in memory before being written out
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream memOut = new MemoryCacheImageOutputStream(bytesOut);
        for(int row = header.getHeight() - 1; row >= 0; row--) {
            try {
                fireReadScanline(new ScanlineEvent(this, row, scanline));
                writeRow(scanline, memOut);
            } catch (IOException err) {
                throw err;
            }
        }
        memOut.flush();
        output.write(bytesOut.toByteArray());
    }

    private final void writeRow(byte[] scanline, ImageOutputStream output) throws IOException {
        output.write(scanline, 0, scanline.length);
    }

    private final void writeCompressed(ImageOutputStream output) {
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }

    private final void flushStream(ImageOutputStream output) throws IOException {
        output.flush();
    }

    private final int rowStride() {
        return PixelFormatUtilities.rowStride(header.getBitDepth(), header.getWidth());
    }

    protected void fireReadScanline(ScanlineEvent e) {
        Object[] listeners = this.listeners.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ScanlineListener.class) {
                ((ScanlineListener)listeners[i + 1]).scanlineEventOccurred(e);
            }
        }
    }

    /** Adds a read scanline listener to the list of listeners.
     */
    public final void addReadScanlineListener(ScanlineListener listener) {
        listeners.add(ScanlineListener.class, listener);
    }

    /** Removes a read scanline listener from the list of listeners.
     */
    public final void removeReadScanlineListener(ScanlineListener listener) {
        listeners.remove(ScanlineListener.class, listener);
    }
}
