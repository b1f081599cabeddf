package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The metrics of a TrueType font in PDF glyph space (1000 units per em): the tables of
 * {@link TrueTypeFileParser} plus the OS/2, PostScript and character-map tables.
 */
@AtalaInternal
public class TrueTypeFile
{
    private final HeadTable head;
    private final Os2Table os2;
    private final PostTable post;
    private final HorizontalMetrics horizontalMetrics;
    // the Unicode format 4 subtable of the character map as 16-bit words, or null
    private short[] charMap;

    /**
     * The OS/2 table's line gap and character range.
     */
    public static class Os2Table
    {
        public short sTypoLineGap;
        public int usFirstCharIndex;
        public int usLastCharIndex;

        public static Os2Table fromStream(ImageInputStream stream)
                throws IOException
        {
            // 37 words reach the line gap at byte 72. The first and last character indexes are at
            // bytes 64 and 66.
            short[] fields = TrueTypeReader.readShorts(stream, 37);
            if (fields == null) {
                return null;
            }
            Os2Table os2 = new Os2Table();
            os2.usFirstCharIndex = fields[32] & 0xFFFF;
            os2.usLastCharIndex = fields[33] & 0xFFFF;
            os2.sTypoLineGap = fields[36];
            return os2;
        }
    }

    /**
     * The PostScript table's italic angle (16.16 fixed point).
     */
    public static class PostTable
    {
        public int italicAngle;

        public static PostTable fromStream(ImageInputStream stream)
                throws IOException
        {
            int[] value = new int[1];
            // The first int read is the table's format; the second overwrites it with the italic
            // angle.
            if (!TrueTypeReader.read(stream, value) || !TrueTypeReader.read(stream, value)) {
                return null;
            }
            PostTable post = new PostTable();
            post.italicAngle = value[0];
            return post;
        }

        public double toDoubleItalicAngle()
        {
            // For example, 0xFFF38000 is -819200, and -819200 / 65536 = -12.5 degrees.
            return italicAngle / 65536.0;
        }
    }

    /**
     * Reads the font's tables.
     *
     * @throws IOException if the stream is not a TrueType font or ends early.
     * @throws IllegalArgumentException if a required table is missing.
     */
    public TrueTypeFile(ImageInputStream stream)
            throws IOException
    {
        TrueTypeFileParser file = new TrueTypeFileParser();
        if (!file.parse(stream)) {
            throw new IOException("not a TrueType font");
        }
        // seek throws IllegalArgumentException when a table is absent. A table that ends early
        // gives null here.
        head = HeadTable.fromStream(seek(stream, file, "head"));
        os2 = Os2Table.fromStream(seek(stream, file, "OS/2"));
        post = PostTable.fromStream(seek(stream, file, "post"));
        HorizontalHeader hhea = HorizontalHeader.fromStream(seek(stream, file, "hhea"));
        MaximumProfile maxp = MaximumProfile.fromStream(seek(stream, file, "maxp"));
        horizontalMetrics = new HorizontalMetrics(stream, file.getTableDirectory("hmtx"), hhea.numberOfHMetrics,
                maxp.numGlyphs);
        TableDirectory cmap = file.getTableDirectory("cmap");
        // The character map is optional; without it every character maps to glyph 0.
        if (cmap != null) {
            readCharMap(stream, cmap.offset & 0xFFFFFFFFL);
        }
    }

    /** @return the stream at the start of the table. */
    private static ImageInputStream seek(ImageInputStream stream, TrueTypeFileParser file, String tag)
            throws IOException
    {
        TableDirectory table = file.getTableDirectory(tag);
        if (table == null) {
            throw new IllegalArgumentException("no " + tag + " table");
        }
        stream.seek(table.offset & 0xFFFFFFFFL);
        return stream;
    }

    private void readCharMap(ImageInputStream stream, long offset)
            throws IOException
    {
        stream.seek(offset);
        short[] header = TrueTypeReader.readShorts(stream, 2);
        if (header == null) {
            return;
        }
        int[] subtableOffset = new int[1];
        // The subtable count is read unsigned. Each encoding record is two words (platform,
        // encoding) and a 32-bit offset counted from the start of the character map.
        for (int i = 0; i < (header[1] & 0xFFFF); i++) {
            short[] ids = TrueTypeReader.readShorts(stream, 2);
            if (ids == null || !TrueTypeReader.read(stream, subtableOffset)) {
                return;
            }
            // Unicode platform, or Windows symbol / Unicode BMP
            if (ids[0] == 0 || (ids[0] == 3 && (ids[1] == 0 || ids[1] == 1))) {
                // This position is restored below, so a subtable that is not format 4 lets the
                // loop go on to the next record.
                long position = stream.getStreamPosition();
                stream.seek(offset + (subtableOffset[0] & 0xFFFFFFFFL));
                short[] format = TrueTypeReader.readShorts(stream, 2);
                if (format != null && format[0] == 4) {
                    // Seeking back to the subtable start makes charMap[0] the format word, so the
                    // indexes in glyphOf match the subtable layout.
                    stream.seek(offset + (subtableOffset[0] & 0xFFFFFFFFL));
                    // The length word counts bytes; halving gives words. For example, 48 bytes
                    // gives 24 words, and an odd length drops its last byte.
                    charMap = TrueTypeReader.readShorts(stream, (format[1] & 0xFFFF) / 2);
                    if (charMap != null) {
                        // The first format 4 subtable that reads in full wins.
                        return;
                    }
                }
                stream.seek(position);
            }
        }
    }

    /**
     * The glyph of a character by the format 4 character map; 0 (the missing glyph) if unmapped.
     */
    private int glyphOf(char c)
    {
        if (charMap == null) {
            return 0;
        }
        // Layout: words 0 to 6 are the header, with the doubled segment count at 3. End codes
        // start at 7, then one pad word. Start codes start at 8 + segCount, deltas at 8 + 2 *
        // segCount and range offsets at 8 + 3 * segCount.
        int segCount = (charMap[3] & 0xFFFF) / 2;
        for (int i = 0; i < segCount; i++) {
            int end = charMap[7 + i] & 0xFFFF;
            // Segments are sorted by end code, so the first one that ends at or after c is the
            // only candidate.
            if (end < c) {
                continue;
            }
            int start = charMap[8 + segCount + i] & 0xFFFF;
            if (start > c) {
                return 0;
            }
            // Signed; the delta is added modulo 65536.
            int delta = charMap[8 + 2 * segCount + i];
            int rangeOffsetAt = 8 + 3 * segCount + i;
            int rangeOffset = charMap[rangeOffsetAt] & 0xFFFF;
            if (rangeOffset == 0) {
                // For example, c = 0x41 with delta -29 gives glyph 36.
                return (c + delta) & 0xFFFF;
            }
            // The range offset counts bytes from its own word, so it is halved. For example,
            // rangeOffsetAt 40, rangeOffset 8 and c - start = 2 give index 46.
            int at = rangeOffsetAt + rangeOffset / 2 + (c - start);
            // A stored 0 means the missing glyph, which is not shifted by the delta.
            if (at >= charMap.length || charMap[at] == 0) {
                return 0;
            }
            // charMap[at] is signed, but after the mask the 16-bit result is the same as an
            // unsigned add.
            return (charMap[at] + delta) & 0xFFFF;
        }
        return 0;
    }

    public HeadTable getHead()
    {
        return head;
    }

    public Os2Table getOs2()
    {
        return os2;
    }

    public PostTable getPost()
    {
        return post;
    }

    /**
     * Converts a length in font units to PDF glyph space.
     */
    public double toPdfFontSpaceUnits(double num)
    {
        // For example, a width of 1229 at 2048 units per em gives about 600.1. A units per em of 0
        // gives infinity or NaN.
        return num * 1000.0 / head.unitsPerEm;
    }

    /**
     * The advance width of a character in PDF glyph space.
     */
    public double pdfFontSpaceCharWidth(char c)
    {
        return toPdfFontSpaceUnits(horizontalMetrics.getAdvanceWidth(glyphOf(c)));
    }
}
