package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The font header table ('head'): units per em, the bounding box of all glyphs and the format
 * of the glyph locations.
 */
@AtalaInternal
public class HeadTable
{
    public int unitsPerEm;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public short indexToLocFormat;

    /**
     * Reads the table at the stream's position; null if the stream ends first.
     */
    public static HeadTable fromStream(ImageInputStream stream)
            throws IOException
    {
        // version, revision, checksum adjustment, magic number, flags, then units per em,
        // the two dates, the box, mac style, smallest size, direction hint, location format
        short[] fields = TrueTypeReader.readShorts(stream, 26);
        if (fields == null) {
            return null;
        }
        HeadTable head = new HeadTable();
        // Index = byte offset / 2, so units per em at byte 18 is index 9. It is read unsigned.
        head.unitsPerEm = fields[9] & 0xFFFF;
        // The box values are signed font units.
        head.xMin = fields[18];
        head.yMin = fields[19];
        head.xMax = fields[20];
        head.yMax = fields[21];
        // This is the last of the 26 words (byte 50). 0 means short glyph locations and 1 means
        // long; getGlyphLocations accepts only these two.
        head.indexToLocFormat = fields[25];
        return head;
    }
}
