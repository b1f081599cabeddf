package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The header of a TrueType (sfnt) file: its version and the number of tables.
 */
@AtalaInternal
public class OffsetTable
{
    public short majorVersion;
    public short minorVersion;
    public int tableCount;

    /**
     * Reads the header at the stream's position; null if the stream ends first.
     */
    public static OffsetTable fromStream(ImageInputStream stream)
            throws IOException
    {
        // Version 1.0 reads as the words 1 and 0, which parse requires. The count is read
        // unsigned.
        short[] fields = TrueTypeReader.readShorts(stream, 3);
        if (fields == null) {
            return null;
        }
        OffsetTable table = new OffsetTable();
        table.majorVersion = fields[0];
        table.minorVersion = fields[1];
        table.tableCount = fields[2] & 0xFFFF;
        return table;
    }
}
