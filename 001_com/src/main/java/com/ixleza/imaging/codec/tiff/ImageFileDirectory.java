package com.ixleza.imaging.codec.tiff;

import java.util.ArrayList;
import java.util.List;

/**
 * One IFD as it stands in the file: its offset, its entries and the offset of the next IFD.
 */
class ImageFileDirectory
{
    // bytes per value of TIFF field types 1..12 (BYTE ... DOUBLE) and 13 (IFD)
    private static final int[] TYPE_SIZES = { 0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8, 4 };

    /** One 12-byte entry: tag, type, count and the raw 4-byte value-or-offset field. */
    static final class Entry
    {
        final int tag;
        final int type;
        final long count;
        /**
         * These bytes are kept in the source file's byte order. When the values do not fit in 4
         * bytes, they hold an offset.
         */
        final byte[] valueField;

        Entry(int tag, int type, long count, byte[] valueField)
        {
            this.tag = tag;
            this.type = type;
            this.count = count;
            this.valueField = valueField;
        }
    }

    private final long offset;
    private final List<Entry> entries = new ArrayList<Entry>();
    /**
     * An offset of 0 ends the IFD chain.
     */
    private long nextIfdOffset;

    ImageFileDirectory(long offset)
    {
        this.offset = offset;
    }

    long getOffset()
    {
        return offset;
    }

    List<Entry> getEntries()
    {
        return entries;
    }

    Entry getEntry(int tag)
    {
        // This is a linear search; when a tag appears twice, the first entry wins.
        for (Entry entry : entries)
        {
            if (entry.tag == tag)
                return entry;
        }
        return null;
    }

    long getNextIfdOffset()
    {
        return nextIfdOffset;
    }

    void setNextIfdOffset(long nextIfdOffset)
    {
        this.nextIfdOffset = nextIfdOffset;
    }

    /** Bytes per value of a field type; 0 for types this reader does not know. */
    static int typeSize(int type)
    {
        // Examples: typeSize(5) is 8 and typeSize(14) is 0; type 0 also maps to 0.
        return (type > 0 && type < TYPE_SIZES.length) ? TYPE_SIZES[type] : 0;
    }

    /** Size of the units that change with the byte order (a RATIONAL is two 4-byte numbers). */
    static int swapUnit(int type)
    {
        // Types 5 and 10 swap each 4-byte half separately, while type 12 swaps all 8 bytes as one
        // unit.
        return (type == 5 || type == 10) ? 4 : typeSize(type);
    }
}
