package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The advance widths of the horizontal metrics table ('hmtx'). The glyphs after the last
 * metric share its advance width.
 */
@AtalaInternal
public class HorizontalMetrics
{
    private final int[] advanceWidths;

    public HorizontalMetrics(ImageInputStream stream, TableDirectory td, int numberOfHMetrics, int numGlyphs)
            throws IOException
    {
        // Only as many entries are read as both counts allow, so a metric count above the glyph
        // count never reads past the glyphs.
        advanceWidths = new int[Math.min(numberOfHMetrics, numGlyphs)];
        stream.seek(td.offset & 0xFFFFFFFFL);
        for (int i = 0; i < advanceWidths.length; i++) {
            // advance width, then left side bearing
            short[] fields = TrueTypeReader.readShorts(stream, 2);
            if (fields == null) {
                // Unlike the table readers that return null, a short table here is an error.
                throw new EOFException();
            }
            advanceWidths[i] = fields[0] & 0xFFFF;
        }
    }

    /**
     * The advance width of a glyph in font units.
     */
    public int getAdvanceWidth(int glyph)
    {
        if (advanceWidths.length == 0) {
            return 0;
        }
        // A glyph past the last entry uses the last width. For example, with 3 entries, glyph 10
        // gets the width of entry 2.
        return advanceWidths[Math.min(glyph, advanceWidths.length - 1)];
    }
}
