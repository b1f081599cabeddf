package com.fennovex.barcodereader.inner;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

// The decoders' pattern tables are hidden strings left blank, so no digit decodes; these tests check the code around them
class CheckedCodeDecoderTest
{
    // Interleaved 2 of 5, narrow 2 / wide 4: start + one digit pair, one digit pair + stop; three wide bars and
    // three wide spaces in each pair make every digit ambiguous
    private static int[] symbolRuns()
    {
        // 4 start runs, 10 runs for each of the two digit pairs and 3 stop runs make 27.
        return new int[] {
            2, 2, 2, 2, 4, 4, 4, 4, 4, 4, 2, 2, 2, 2,
            4, 4, 4, 4, 4, 4, 2, 2, 2, 2, 6, 2, 2
        };
    }

    private static ArrayList<Integer> values(Integer... values)
    {
        return new ArrayList<Integer>(Arrays.asList(values));
    }

    @Test
    void ambiguousDigitsAreReadUnreadableAndDropped()
    {
        List<Integer> published = new ArrayList<Integer>();
        CheckedCodeDecoder decoder = new CheckedCodeDecoder(false, 1.0f) {
            @Override
            protected void publishResult(ArrayList<Integer> values, ScanResult first, ScanResult second)
            {
                published.addAll(values);
                super.publishResult(values, first, second);
            }
        };
        ScanResult first = new ScanResult();
        int[] runs = symbolRuns();
        decoder.decode(27, runs, first, new ScanResult());
        // All four digits read as 0xffff, so the reading is dropped and first stays empty.
        assertEquals(List.of(0xffff, 0xffff, 0xffff, 0xffff), published);
        assertNull(first.getText());

        published.clear();
        runs[0] = 40; // wider than four units: outside the width tolerance
        decoder.decode(27, runs, first, new ScanResult());
        // No start window matches, so nothing reaches publishResult.
        assertTrue(published.isEmpty());
    }

    @Test
    void publishResultKeepsTwoDifferentReadingsThatPassTheCheckDigit()
    {
        CheckedCodeDecoder decoder = new CheckedCodeDecoder(true, 1.0f);
        ScanResult first = new ScanResult();
        ScanResult second = new ScanResult();
        decoder.publishResult(values(1, 2, 3, 4, 5, 6, 7, 1), first, second);
        // 1·3+2+3·3+4+5·3+6+7·3 = 60 needs check digit 0, so 12345671 is refused. The 0xffff drops
        // this reading.
        decoder.publishResult(values(1, 2, 3, 4, 5, 6, 0xffff, 0), first, second);
        assertNull(first.getText());

        decoder.publishResult(values(1, 2, 3, 4, 5, 6, 7, 0), first, second);
        // A repeat of first's text leaves second empty.
        decoder.publishResult(values(1, 2, 3, 4, 5, 6, 7, 0), first, second);
        assertNull(second.getText());
        // A different reading that passes the check goes to second.
        decoder.publishResult(values(7, 6, 5, 4, 3, 2, 1, 0), first, second);
        assertEquals("12345670", first.getText());
        assertEquals(6, first.getSymbologyId());
        assertEquals("76543210", second.getText());
    }

    @Test
    void symbolCountAndWindowBoundaries()
    {
        CheckedCodeDecoder decoder = new CheckedCodeDecoder(false, 1.0f);
        assertEquals(0, decoder.getSymbolCount(27));
        assertEquals(2, decoder.getSymbolCount(37));
        // The decoder does not accept these run counts, and gives -1 for them.
        assertEquals(-1, decoder.getSymbolCount(28));
        assertEquals(-1, decoder.getSymbolCount(7));
        assertEquals(1, new SimpleCodeDecoder(1.0f).getSymbolCount(7));

        // quiet zone, the symbol, quiet zone: the start window follows a wide run, the stop window ends the line
        int[] line = new int[29];
        line[0] = line[28] = 100;
        System.arraycopy(symbolRuns(), 0, line, 1, 27);
        // Offset 1 follows the 100-pixel quiet zone. 40 is the start runs (8) plus the first pair
        // (32).
        assertTrue(decoder.isStartBoundary(29, line, 1, 40));
        // Offset 3 lies inside the start pattern, not after a wide run.
        assertFalse(decoder.isStartBoundary(29, line, 3, 40));
        assertTrue(decoder.isStopBoundary(29, line, 15, 142));
    }
}
