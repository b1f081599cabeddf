package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The header of the naming table: its format, the number of name records and the offset of
 * the string storage from the start of the table.
 */
@AtalaInternal
public class NameTableHeader
{
    public short format;
    /**
     * Both values are unsigned. The storage offset is counted from the start of the naming table;
     * parse adds it to the table offset and to each record's offset.
     */
    public int nrCount;
    public int storageOffset;

    /**
     * Reads the header at the stream's position; null if the stream ends first.
     */
    public static NameTableHeader fromStream(ImageInputStream stream)
            throws IOException
    {
        short[] fields = TrueTypeReader.readShorts(stream, 3);
        if (fields == null) {
            return null;
        }
        NameTableHeader header = new NameTableHeader();
        header.format = fields[0];
        header.nrCount = fields[1] & 0xFFFF;
        header.storageOffset = fields[2] & 0xFFFF;
        return header;
    }
}
