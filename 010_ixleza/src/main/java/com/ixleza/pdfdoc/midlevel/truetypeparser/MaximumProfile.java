package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The maximum profile table ('maxp'): the number of glyphs.
 */
@AtalaInternal
public class MaximumProfile
{
    public int numGlyphs;

    /**
     * Reads the table at the stream's position; null if the stream ends first.
     */
    public static MaximumProfile fromStream(ImageInputStream stream)
            throws IOException
    {
        // The version takes the first two words, so the glyph count is word 2. It is read
        // unsigned.
        short[] fields = TrueTypeReader.readShorts(stream, 3);
        if (fields == null) {
            return null;
        }
        MaximumProfile profile = new MaximumProfile();
        profile.numGlyphs = fields[2] & 0xFFFF;
        return profile;
    }
}
