package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Palette;

/** What the palette filters need: the source and destination sizes, the source
 *  span of each destination column and row, and the palette as B, G, R values. */
public class AreaAveragePaletteInfo
{
    final int sourceWidth;
    final int sourceHeight;
    final int destWidth;
    final int destHeight;
    /** Destination column i covers source columns columnStart[i] to columnEnd[i] - 1. */
    final int[] columnStart;
    final int[] columnEnd;
    /** Destination row i covers source rows rowStart[i] to rowEnd[i] - 1. */
    final int[] rowStart;
    final int[] rowEnd;
    /** B, G, R of each palette entry, 3 values per entry. */
    final int[] bgr;

    public AreaAveragePaletteInfo(int sourceWidth, int sourceHeight, int destWidth, int destHeight, Palette palette)
    {
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.destWidth = destWidth;
        this.destHeight = destHeight;
        columnStart = new int[destWidth];
        columnEnd = new int[destWidth];
        span(sourceWidth, destWidth, columnStart, columnEnd);
        rowStart = new int[destHeight];
        rowEnd = new int[destHeight];
        span(sourceHeight, destHeight, rowStart, rowEnd);
        bgr = toBgr(palette);
    }

    private static void span(int sourceSize, int destSize, int[] start, int[] end)
    {
        for (int i = 0; i < destSize; i++)
        {
            // The start is i * source / dest rounded down, computed in long so the product cannot
            // overflow int. Shrinking 10 to 4 gives spans 0-1, 2-4, 5-6, 7-9.
            start[i] = (int) ((long) i * sourceSize / destSize);
            // The max makes every span at least one wide when enlarging: 2 to 4 gives source
            // columns 0, 0, 1, 1.
            end[i] = Math.max(start[i] + 1, (int) ((long) (i + 1) * sourceSize / destSize));
        }
    }

    /** The palette as B, G, R values, 3 per entry, for all 256 indices. */
    static int[] toBgr(Palette palette)
    {
        // Always 256 entries, so any 8-bit index stays in range; entries past the palette's size
        // stay 0.
        int[] table = new int[256 * 3];
        // A palette of more than 256 colours gives only its first 256.
        for (int i = 0; i < Math.min(256, palette.getColors()); i++)
        {
            table[i * 3] = palette.getEntry(i).getB();
            table[i * 3 + 1] = palette.getEntry(i).getG();
            table[i * 3 + 2] = palette.getEntry(i).getR();
        }
        return table;
    }
}
