/*
 * Feeds an image's pixel rows out one byte at a time as a pull stage. Each padded scanline's bytes
 * are reordered, or kept in place, through a column map built once in the constructor from the
 * filter and pixel format, and are optionally bit-inverted. onBegin acquires a pixel accessor and
 * rewinds. onPull fills rowBuffer from the next row whenever it is used up, and returns -1 after
 * the last row. onEnd releases the accessor, and wrapping is refused with a PdfException.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.memory.PixelMemory;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PullStage;

import java.io.IOException;
import java.util.ArrayList;

class ScanlineStream extends PullStage {
    byte[] rowBuffer;
    /**
     * Index of the row currently held in rowBuffer; -1 after a reset means no row has been loaded
     * yet.
     */
    int row;
    /**
     * Next byte to return from rowBuffer; setting it to rowBuffer.length forces the next pull to
     * load a new row.
     */
    int offset;
    PixelMemory pixelMemory;
    PixelAccessor pixelAccessor;
    int[] columnMap;
    private int width;
    private int rowBytes;
    boolean inverted;

    /**
     * A stencil entry equal to this drops that byte, so columnMap and rowBuffer can be shorter
     * than rowBytes.
     */
    private static final int SKIP_MARKER = -32767;
    private static int[] singleZeroOffsets = new int[]{0};
    private static int [] triOffsets = new int[]{2,0,-2};
    private static int [] emptyOffsetsA = new int[]{};
    private static int [] emptyOffsetsB= new int[]{};
    private static int [] emptyOffsetsC= new int[]{};
    private static int [] pairOffsets = new int[]{1,-1};
    private static int [] cmykOffsets = emptyOffsetsC;

    // encoded message texts, decoded once at class load
    private static final String[] messages = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ScanlineStream(AtalaImage atalaImage, boolean inverted, ScanlineFilter scanlineFilter) {
        this.pixelMemory = atalaImage.getPixelMemory();
        this.width = atalaImage.getWidth();
        // Byte width of one source scanline, used as the number of source positions the column map
        // covers.
        this.rowBytes = PixelFormatUtilities.paddedRowWidth(
                PixelFormatUtilities.bitsPerPixel(atalaImage.getPixelFormat()), this.width, 1);
        columnMap = buildColumnMap(scanlineFilter, this.rowBytes, atalaImage.getPixelFormat());
        rowBuffer = new byte[columnMap.length];
        this.inverted = inverted;
    }

    /**
     * Picks a stencil of relative offsets for the filter and pixel format, then repeats it across
     * the row. For example, triOffsets with a rowBytes of 6 maps to 2,1,0,5,4,3, so BGR triples
     * come out as RGB. pairOffsets gives 1,0,3,2, swapping the two bytes of each 16-bit sample.
     */
    private static int[] buildColumnMap(ScanlineFilter scanlineFilter, int rowBytes, PixelFormat pixelFormat) {
        int[] stencil = null;
        switch (scanlineFilter) {
            case RGB:
                switch (pixelFormat) {
                    case PIXEL_24BPP_BGR:
                        stencil = triOffsets;
                        break;
                    case PIXEL_32BPP_BGR:
                    case PIXEL_32BPP_BGRA:
                    case PIXEL_64BPP_BGRA:
                        stencil = emptyOffsetsA;
                        break;
                    default:
                        throw new IllegalArgumentException(messages[0]);
                }
                break;
            case AS_IS:
                stencil = singleZeroOffsets;
                break;
            case WITHIN_INTERAVAL:
                if (pixelFormat != PixelFormat.PIXEL_32BPP_BGRA){
                    throw new IllegalArgumentException(messages[1]);
                }
                stencil = emptyOffsetsB;
                break;
            case GRAY_INTERVAL:
                if (pixelFormat != PixelFormat.PIXEL_32BPP_BGRA){
                    throw new IllegalArgumentException(messages[5]);
                }
                stencil = emptyOffsetsC;
                break;
            case SWAP_16:
                if (pixelFormat != PixelFormat.PIXEL_16BPP_GRAYSCALE){
                    throw new IllegalArgumentException(messages[4]);
                }
                stencil = pairOffsets;
                break;
            case CMYK:
                if (pixelFormat != PixelFormat.PIXEL_32BPP_CMYK){
                    throw new IllegalArgumentException(messages[3]);
                }
                stencil = cmykOffsets;
                break;

            default:
                throw new IllegalArgumentException(messages[2]);

        }
        ArrayList<Integer> map = new ArrayList<>();
        int stencilLength = stencil.length;
        for (int i = 0; i < rowBytes; i++) {
            // Offsets cycle by position modulo the stencil length, so a stencil applies per pixel
            // rather than per row.
            int offset = stencilLength == 0 ? 0 : stencil[i % stencilLength]; // an empty stencil leaves the bytes in place
            if (offset == SKIP_MARKER) {
                continue;
            }

            int mappedIndex = i + offset;
            map.add(mappedIndex);
        }
        int[] columnMap = new int[map.size()];
        for (int j = 0; j < columnMap.length; j++) {
            columnMap[j] = map.get(j);
        }
        return columnMap;
    }

    @Override
    protected void onWrap() {
        throw new PdfException(messages[6]);
    }

    @Override
    protected void onBegin() {
        // The guard keeps a repeated begin from acquiring a second accessor. The accessor is set
        // before onReset runs, so onReset does not call back into onBegin.
        if (pixelAccessor == null) {
            pixelAccessor = pixelMemory.acquirePixelAccessor();
            onReset();
        }
    }

    @Override
    protected void onEnd() {
        // Requires a prior onBegin. Clearing the field lets a later begin or reset acquire a fresh
        // accessor.
        pixelAccessor.release();
        pixelAccessor = null;
    }

    @Override
    protected boolean onReset() {
        // A reset before any begin acquires the accessor first, so onPull can read scanlines.
        if (pixelAccessor == null) {
            onBegin();
        }
        row = -1;
        offset = rowBuffer.length;
        return true;
    }

    @Override
    protected int onPull() throws IOException {
        // if we need a new line of buffer - load the next row into the buffer
        if (offset >= rowBuffer.length) {
            row++;
            if (row >=pixelMemory.getHeight())
            {
                return -1;
            }
            offset = 0;
            byte[] srcBuffer = pixelAccessor.getReadOnlyScanline(row);
            if (inverted){
                for (int i = 0; i < rowBuffer.length; i++) {
                    // Bitwise complement of each byte, so 0x00 becomes 0xFF and 0x30 becomes 0xCF.
                    rowBuffer[i] = (byte)~(srcBuffer[columnMap[i]] & 0xff);
                }
            }
            else {
                for (int i = 0; i < rowBuffer.length; i++) {
                    rowBuffer[i] = srcBuffer[columnMap[i]];
                }
            }

        }
        // pull the next byte
        return rowBuffer[offset++] & 0xff;
    }
}
