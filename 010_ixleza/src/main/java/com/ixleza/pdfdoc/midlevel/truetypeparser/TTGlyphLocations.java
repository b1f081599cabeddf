package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The glyph locations table ('loca'): the offset of each glyph in the glyph data, one more
 * than the number of glyphs.
 */
@AtalaInternal
public class TTGlyphLocations
{
    public long[] offsets;

    /**
     * Reads the table; short entries hold half the offset. Null if the stream ends first.
     */
    public static TTGlyphLocations fromStream(ImageInputStream stream, TableDirectory td, int numGlyphs,
            boolean isShortFormat)
            throws IOException
    {
        TTGlyphLocations locations = new TTGlyphLocations();
        // There is one more entry than there are glyphs, so the last glyph's length is known.
        locations.offsets = new long[numGlyphs + 1];
        stream.seek(td.offset & 0xFFFFFFFFL);
        short[] shortValue = new short[1];
        int[] value = new int[1];
        for (int i = 0; i < locations.offsets.length; i++) {
            if (isShortFormat) {
                if (!TrueTypeReader.read(stream, shortValue)) {
                    // A short read discards the entries read so far.
                    return null;
                }
                // The short form stores half the offset, so a stored 0x0010 means byte 32.
                locations.offsets[i] = (shortValue[0] & 0xFFFFL) * 2;
            }
            else {
                if (!TrueTypeReader.read(stream, value)) {
                    return null;
                }
                // Read unsigned, so offsets above 2^31 stay positive.
                locations.offsets[i] = value[0] & 0xFFFFFFFFL;
            }
        }
        return locations;
    }
}
