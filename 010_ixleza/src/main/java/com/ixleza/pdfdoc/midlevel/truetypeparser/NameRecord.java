package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * One record of the naming table. The value is the decoded string, set by the file parser.
 */
@AtalaInternal
public class NameRecord
{
    public short platformID;
    public short encodingID;
    public short languageID;
    public short nameID;
    public short stringLength;
    public int stringOffset;
    /**
     * Null until the file parser has read and decoded the string.
     */
    public String value;

    /**
     * Reads the record at the stream's position; null if the stream ends first.
     */
    public static NameRecord fromStream(ImageInputStream stream)
            throws IOException
    {
        short[] fields = TrueTypeReader.readShorts(stream, 6);
        if (fields == null) {
            return null;
        }
        NameRecord nr = new NameRecord();
        nr.platformID = fields[0];
        nr.encodingID = fields[1];
        nr.languageID = fields[2];
        nr.nameID = fields[3];
        // Kept signed. A length above 32767 reads as negative, and parse then returns false.
        nr.stringLength = fields[4];
        // This offset is counted from the start of the string storage, not from the table.
        nr.stringOffset = fields[5] & 0xFFFF;
        return nr;
    }
}
