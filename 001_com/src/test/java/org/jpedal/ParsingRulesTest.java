package org.jpedal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.jpedal.io.types.FloatArrayParser;
import org.jpedal.utils.ByteUtils;
import org.jpedal.utils.repositories.generic.IntRangeCollector;
import org.junit.jupiter.api.Test;

class ParsingRulesTest {

    @Test
    void parseIntReadsDigitsUpToTheEndExclusive() {
        byte[] b = "\n123 0 x".getBytes(StandardCharsets.ISO_8859_1);
        assertEquals(123, ByteUtils.parseInt(1, 4, b));
        assertEquals(12, ByteUtils.parseInt(1, 3, b));
        assertEquals(0, ByteUtils.parseInt(5, 5, b)); // empty range, as the loader's generation read gives
    }

    @Test
    void floatArraySkipsBracketsAndWhitespace() {
        assertArrayEquals(new float[] {3, 2}, FloatArrayParser.parse("[3 2"));       // D9: DashPatternParser's input
        assertArrayEquals(new float[] {0.5f, 1, 2.25f}, FloatArrayParser.parse("[ 0.5\n1 2.25 ]"));
        assertArrayEquals(new float[0], FloatArrayParser.parse("["));
    }

    @Test
    void rangesKeepTheirOrderAndCountPastTheFirstStore() {
        IntRangeCollector c = new IntRangeCollector();
        for (int i = 0; i < 20; i++) {
            c.add(new int[] {i, i, 1, 1});
        }
        c.finish();
        int[][] ranges = c.toArray();
        assertEquals(20, ranges.length); // no empty slots for the page view to draw
        assertEquals(19, ranges[19][0]);
    }
}
