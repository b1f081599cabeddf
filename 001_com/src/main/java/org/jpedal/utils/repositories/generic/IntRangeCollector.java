package org.jpedal.utils.repositories.generic;

/**
 * Collects int ranges (such as highlight rectangles) in the order added; finish() ends the collection.
 */
public class IntRangeCollector {

    private int[][] ranges = new int[16][];

    private int count;

    public void add(final int[] range) {
        if (count == ranges.length) {
            // Capacity doubles: 16, 32, 64.
            final int[][] larger = new int[count * 2][];
            System.arraycopy(ranges, 0, larger, 0, count);
            ranges = larger;
        }
        ranges[count++] = range;
    }

    /**
     * Trims the store to the ranges added.
     */
    public void finish() {
        // Copies only when there are unused slots; a full array is kept as it is.
        if (count != ranges.length) {
            final int[][] trimmed = new int[count][];
            System.arraycopy(ranges, 0, trimmed, 0, count);
            ranges = trimmed;
        }
    }

    /**
     * The ranges added, after finish(): one entry per range, no empty slots.
     */
    public int[][] toArray() {
        // Before finish() this array includes null slots after the last range added. The range
        // arrays themselves are not copied.
        return ranges;
    }
}
