/*
 * Decodes a barcode whose start and stop patterns carry digits and whose middle characters each
 * pack two digits: one in the widths of five bars and one in the widths of five interleaved
 * spaces. The overridden hooks isStartBoundary, tryStart, isStopBoundary, tryStop and nextWindow
 * test, probe and slide 14-run windows. decode walks a whole run sequence, start then middle then
 * stop, and collects digit pairs into the shared digits list before publishing it. Every width
 * classification goes through decodeDigit, which reuses per-instance scratch arrays, so calls on
 * one instance must not overlap. formatText can verify a weighted mod-10 check digit before
 * turning raw values into characters.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

public class CheckedCodeDecoder extends BarDecoder
{

    /**
     * The scratch arrays are sized for the largest window, the 14-run start pattern, and
     * startRunCount matches that length.
     */
    public CheckedCodeDecoder(boolean checksum, float tolerance)
    {
        parityBits = new char[14];
        oddBits = new char[5];
        evenBits = new char[5];
        runWidths = new int[14];
        digits = new ArrayList<Integer>();
        this.checksum = checksum;
        symbologyId = 6;
        widthRatio = 2;
        startRunCount = 14;
        setTolerance(tolerance);
    }

    @Override
    public int getSymbolCount(int runCount)
    {
        // A valid sequence is 14 start runs, 10 runs per middle character and 13 stop runs, so the
        // count ends in 7. The result is the number of middle digits, two per 10 runs; for
        // example, 37 runs gives (37-27)/5 = 2.
        if(runCount < 17 || runCount % 10 != 7)
        {
            return -1;
        } else
        {
            return (runCount - 27) / 5;
        }
    }

    @Override
    public boolean hasChecksum()
    {
        return checksum;
    }

    @Override
    public int getChecksumIndex(String text)
    {
        if(!checksum)
        {
            return -1;
        } else
        {
            // The check digit is the last raw value, the same one passesChecksum treats as the
            // check.
            return text.length() - 1;
        }
    }

    @Override
    public double getLeftMargin()
    {
        return 0.0D;
    }

    @Override
    public double getRightMargin()
    {
        return 0.0D;
    }

    @Override
    protected boolean isStartBoundary(int runCount, int[] runs, int offset, int width)
    {
        // The run before the window must exceed half the window width, unless the window starts at
        // run 1. The run just after the 14 runs must be under half of it.
        return offset < runCount - 14 && (offset == 1 || width < runs[offset - 1] * widthRatio) && runs[offset + 14] < width / 2;
    }

    @Override
    protected int tryStart(int runCount, int lineIndex, int direction, int[] runs, int offset, int position, int scanIndex, int width, int bestWidth)
    {
        // Only start codes (256..511) are accepted. The bar digit sits in the high nibble, and a
        // tie value of 10 there is not added as a candidate.
        int code = decodeDigit(runs, offset, 14, 18, width, 256, 511);
        if(code != -1)
        {
            int digit = (code - 256) / 16;
            if(digit < 10)
            {
                addCandidate(runCount, lineIndex, runs, offset, 14, position, digit, true, scanIndex);
                if(width < bestWidth)
                    return width;
            }
        }
        return bestWidth;
    }

    @Override
    protected boolean isStopBoundary(int runCount, int[] runs, int offset, int width)
    {
        // The last of the 14 runs follows the stop pattern and is left out of its width. The run
        // before must be under half that width, and the trailing run over half of it unless the
        // window ends the sequence.
        int barsWidth = width - runs[offset + 13];
        return runs[offset - 1] < barsWidth / 2 && (offset == runCount - 14 || barsWidth < runs[offset + 13] * widthRatio);
    }

    @Override
    protected int tryStop(int runCount, int lineIndex, int direction, int[] runs, int offset, int position, int scanIndex, int width, int bestWidth, int endPosition)
    {
        int code = decodeDigit(runs, offset, 13, 18, width - runs[offset + 13], 512, 767);
        if(code != -1)
        {
            // The stop candidate takes the low nibble, the space digit, while tryStart takes the
            // bar digit.
            int digit = (code - 512) % 16;
            if(digit < 10)
            {
                addCandidate(runCount, lineIndex, runs, offset, 13, position, digit, false, scanIndex);
                if(width < bestWidth)
                    return width;
            }
        }
        return bestWidth;
    }

    @Override
    protected int[] nextWindow(int[] runs, int offset, int width, int position)
    {
        // Slides by one bar/space pair: the first two widths are dropped and the two runs after
        // the window are added, with no full resum.
        int newWidth = (width - (runs[offset] + runs[offset + 1])) + (runs[offset + 14] + runs[offset + 15]);
        return (new int[] {
            offset + 2, newWidth, position
        });
    }

    @Override
    public void decode(int runCount, int[] runs, ScanResult first, ScanResult second)
    {
        // Run 0 must begin the start pattern; a width of -1 makes decodeDigit sum the 14 runs
        // itself.
        int code = decodeDigit(runs, 0, 14, 18, -1, 256, 511);
        if(code < 256 || code >= 512)
            return;
        // digits is reused, so it is cleared only after the start pattern is accepted.
        digits.clear();
        code -= 256;
        int high = code / 16;
        int low = code % 16;
        // 10 marks a digit whose widths were ambiguous
        if(high == 10)
            high = 0xffff;
        // The tie value 10 is stored as 0xffff so it stays distinct from the digits 0 to 9.
        digits.add(high);
        if(low == 10)
            low = 0xffff;
        digits.add(low);
        int offset;
        // Each middle character spans 10 runs of 14 modules, and the loop stops once 13 or fewer
        // runs remain. A character that fails to decode ends the decode without publishing.
        for(offset = 14; runCount - offset > 13; offset += 10)
        {
            code = decodeDigit(runs, offset, 10, 14, -1, 0, 255);
            if(code < 0 || code >= 256)
            {
                return;
            } else
            {
                high = code / 16;
                low = code % 16;
                if(high == 10)
                    high = 0xffff;
                digits.add(high);
                if(low == 10)
                    low = 0xffff;
                digits.add(low);
            }
        }

        // The leftover must be exactly the 13-run stop pattern; for example, with 37 runs the
        // start and one middle character use 24 runs and leave 13.
        if(runCount - offset != 13)
            return;
        code = decodeDigit(runs, offset, 13, 18, -1, 512, 767);
        if(code < 512 || code >= 768)
            return;
        code -= 512;
        high = code / 16;
        low = code % 16;
        if(high == 10)
            high = 0xffff;
        digits.add(high);
        if(low == 10)
            low = 0xffff;
        digits.add(low);
        publishResult(digits, first, second);
    }

    private boolean passesChecksum(String text)
    {
        // The chars are raw digit values. Working left from the check digit, the digits take
        // weights 3 and 1 in turn, and the total plus the check must divide by 10; for example,
        // 1,2,3 with check 6 gives 3*(3+1)+2+6 = 20.
        int weightedSum = 0;
        int plainSum = 0;
        char c = text.charAt(text.length() - 1);
        for(int index = text.length() - 2; index >= 0; index -= 2)
            weightedSum += text.charAt(index);

        for(int index = text.length() - 3; index >= 0; index -= 2)
            plainSum += text.charAt(index);

        return (weightedSum * 3 + plainSum + c) % 10 == 0;
    }

    // Returns bar digit * 16 + space digit, plus 256 for the start and 512 for the stop pattern, or -1
    private int decodeDigit(int[] runs, int offset, int runCount, int modules, int width, int lowCode,
            int highCode)
    {
        if(width == -1)
        {
            width = 0;
            for(int index = 0; index < runCount; index++)
                width += runs[offset + index];

        }
        // unit is 1.5 times the average module width, and any run below unit/3 or above 4*unit
        // rejects the window. For example, 14 runs totalling 180 over 18 modules give unit 15, so
        // each run must be 5 to 60.
        int unit = (width * 3) / (modules * 2);
        int widest = 0;
        for(int index = 0; index < runCount; index++)
        {
            int run = runs[offset + index];
            if(run < unit / 3)
                return -1;
            if(run > unit * 4)
                return -1;
            runWidths[index] = runs[offset + index];
            parityBits[index] = '0';
        }

        // the widest bars (three in the stop pattern) and the two widest spaces count as wide
        int wideBars = runCount != 13 ? 2 : 3;
        // Bars sit at even window indices. Each pass flags the widest unflagged bar as wide, and
        // on equal widths the lowest index wins.
        for(int pass = 0; pass < wideBars; pass++)
        {
            int widestIndex = 0;
            widest = 0;
            for(int index = 0; index < runCount; index += 2)
                if(runWidths[index] > widest)
                {
                    widest = runWidths[index];
                    widestIndex = index;
                }

            runWidths[widestIndex] = -1;
            parityBits[widestIndex] = '1';
        }

        // widest now holds the width of the last bar flagged. An unflagged bar with that same
        // width makes the bar digit ambiguous.
        boolean barTie = false;
        for(int index = 0; index < runCount; index += 2)
            if(runWidths[index] == widest)
                barTie = true;

        // Spaces sit at odd indices, and exactly two are flagged wide whatever the window length.
        for(int pass = 0; pass < 2; pass++)
        {
            int widestIndex = 0;
            widest = 0;
            for(int index = 1; index < runCount; index += 2)
                if(runWidths[index] > widest)
                {
                    widest = runWidths[index];
                    widestIndex = index;
                }

            runWidths[widestIndex] = -1;
            parityBits[widestIndex] = '1';
        }

        boolean spaceTie = false;
        for(int index = 1; index < runCount; index += 2)
            if(runWidths[index] == widest)
                spaceTie = true;

        // In a start window the four leading runs must be narrow, and they are then shifted out so
        // that indices 0..9 hold the encoding runs. In a stop window the three trailing runs must
        // read wide, narrow, narrow.
        if(runCount == 14)
        {
            for(int index = 0; index < 4; index++)
                if(parityBits[index] != '0')
                    return -1;

            for(int index = 4; index < 14; index++)
                parityBits[index - 4] = parityBits[index];

        } else
        if(runCount == 13)
            if(parityBits[10] != '1' || parityBits[11] != '0' || parityBits[12] != '0')
                return -1;
        // Splits the ten flags into a five-character bar pattern and a five-character space
        // pattern.
        for(int index = 0; index < 10; index += 2)
        {
            oddBits[index / 2] = parityBits[index];
            evenBits[index / 2] = parityBits[index + 1];
        }

        String barPattern = new String(oddBits);
        String spacePattern = new String(evenBits);
        int barDigit;
        // A tie yields 10 without a lookup, while an untied pattern missing from patternIndex
        // rejects the window.
        if(barTie)
        {
            barDigit = 10;
        } else
        {
            if(!patternIndex.containsKey(barPattern))
                return -1;
            barDigit = patternIndex.get(barPattern);
        }
        int spaceDigit;
        if(spaceTie)
        {
            spaceDigit = 10;
        } else
        {
            if(!patternIndex.containsKey(spacePattern))
                return -1;
            spaceDigit = patternIndex.get(spacePattern);
        }
        // For example, bars 3 and spaces 7 in a stop window give 3*16+7+512 = 567.
        int code = barDigit * 16 + spaceDigit;
        if(runCount == 14)
            code += 256;
        else
        if(runCount == 13)
            code += 512;
        return code;
    }

    @Override
    public String formatText(String text)
    {
        // Returns null when the check fails. Otherwise '0' is added to each raw value and the
        // check digit is kept in the text.
        if(checksum && !passesChecksum(text))
            return null;
        String result = "";
        for(int index = 0; index < text.length(); index++)
        {
            char c = text.charAt(index);
            c += '0';
            result = result + c;
        }

        return result;
    }

    private static String decode(String encoded)
    {
        // Each char is XORed with one of five fixed keys chosen by its index mod 5, and the result
        // is interned.
        char[] chars = encoded.toCharArray();
        for(int index = 0; index < chars.length; index++)
        {
            int key;
            switch(index % 5)
            {
            case 0:
                key = 64;
                break;
            case 1:
                key = 82;
                break;
            case 2:
                key = 75;
                break;
            case 3:
                key = 94;
                break;
            default:
                key = 40;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }

        return new String(chars).intern();
    }

    private boolean checksum;
    private static String patterns[];
    private static Hashtable<String, Integer> patternIndex;
    /**
     * Holds a '1' (wide) or '0' (narrow) flag for each run of the current window.
     */
    private char parityBits[];
    private char oddBits[];
    private char evenBits[];
    /**
     * A scratch copy of run widths; each entry becomes -1 once it is flagged wide.
     */
    private int runWidths[];
    private ArrayList<Integer> digits;

    static
    {
        // patternIndex maps each five-flag pattern to its position in patterns, which is its
        // digit. A later equal string overwrites an earlier mapping.
        patterns = (new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        });
        patternIndex = new Hashtable<String, Integer>();
        for(int index = 0; index < patterns.length; index++)
            patternIndex.put(patterns[index], index);

    }
}
