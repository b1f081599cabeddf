package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The horizontal header table ('hhea'): the number of entries of the horizontal metrics.
 */
@AtalaInternal
public class HorizontalHeader
{
    public int numberOfHMetrics;

    /**
     * Reads the table at the stream's position; null if the stream ends first.
     */
    public static HorizontalHeader fromStream(ImageInputStream stream)
            throws IOException
    {
        // the number of metrics follows 34 bytes of version, line and caret values
        short[] fields = TrueTypeReader.readShorts(stream, 18);
        if (fields == null) {
            return null;
        }
        HorizontalHeader header = new HorizontalHeader();
        // Index 17 is byte 34. The mask reads the count unsigned, so it ranges from 0 to 65535.
        header.numberOfHMetrics = fields[17] & 0xFFFF;
        return header;
    }
}
