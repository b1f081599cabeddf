package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;

/**
 * One entry of the table directory: the table's tag, checksum, offset and length.
 */
@AtalaInternal
public class TableDirectory
{
    public String tagString;
    public int checksum;
    /**
     * Offset and length are unsigned 32-bit values in the file but are held as int; callers mask
     * with 0xFFFFFFFFL before seeking.
     */
    public int offset;
    public int length;

    /**
     * Reads the entry at the stream's position; null if the stream ends first.
     */
    public static TableDirectory fromStream(ImageInputStream stream)
            throws IOException
    {
        byte[] tag = new byte[4];
        int[] value = new int[1];
        TableDirectory td = new TableDirectory();
        if (!TrueTypeReader.read(stream, tag)) {
            // A missing field at any point gives null, which parse treats as a failed read.
            return null;
        }
        // ISO-8859-1 maps each byte to one char, so the tag always has 4 chars, the length
        // getTableDirectory requires.
        td.tagString = new String(tag, StandardCharsets.ISO_8859_1);
        if (!TrueTypeReader.read(stream, value)) {
            return null;
        }
        td.checksum = value[0];
        if (!TrueTypeReader.read(stream, value)) {
            return null;
        }
        td.offset = value[0];
        if (!TrueTypeReader.read(stream, value)) {
            return null;
        }
        td.length = value[0];
        return td;
    }

    /**
     * Whether this entry is the naming table.
     */
    public boolean isNameEntry()
    {
        return "name".equals(tagString);
    }
}
