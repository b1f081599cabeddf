/*
 * Decodes a one-character symbol of seven runs. The narrow/wide widths of those runs form a
 * decimal pattern that is looked up to get a value, and that value selects a character of
 * actualCodeLetters for the output text. The symbol fits in one window, so tryStart adds each
 * match as both a start and a stop candidate, and the stop hooks contribute nothing. A margin of
 * one on each side, together with the boundary test, requires wide neighbouring runs around the
 * symbol.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

public class SimpleCodeDecoder extends BarDecoder
{

    public SimpleCodeDecoder(float tolerance)
    {
        // valueIndex must exist before decodeValue is called.
        buildValueIndex();
        symbologyId = 9;
        widthRatio = 2;
        startRunCount = 7;
        setTolerance(tolerance);
    }

    private void buildValueIndex()
    {
        valueIndex = new Hashtable<Integer, Integer>();
        // Maps each entry of values to its position, and a duplicate entry keeps its last
        // position.
        for(int index = 0; index < values.length; index++)
            valueIndex.put(values[index], index);

    }

    @Override
    public int getSymbolCount(int runCount)
    {
        // Only a sequence of exactly seven runs forms a symbol.
        return runCount == 7 ? 1 : -1;
    }

    @Override
    public boolean hasChecksum()
    {
        return false;
    }

    @Override
    public double getLeftMargin()
    {
        return 1.0D;
    }

    @Override
    public double getRightMargin()
    {
        return 1.0D;
    }

    @Override
    protected boolean isStartBoundary(int runCount, int[] runs, int offset, int width)
    {
        // Both neighbours of the seven-run window must be wider than half of it, unless the window
        // starts at run 1 or sits at the end of the sequence.
        return (offset == 1 || width < runs[offset - 1] * widthRatio) && (offset == runCount - 8 || runs[offset + 7] > width / 2);
    }

    @Override
    protected int tryStart(int runCount, int lineIndex, int direction, int[] runs, int offset, int position, int scanIndex, int width, int bestWidth)
    {
        int value = decodeValue(runs, offset, 7, 12);
        if(value != -1)
        {
            // The single character is both start and stop, so it is added with both flags. The
            // method returns the smaller of width and bestWidth.
            addCandidate(runCount, lineIndex, runs, offset, 7, position, value, true, scanIndex);
            if(width < bestWidth)
                bestWidth = width;
            addCandidate(runCount, lineIndex, runs, offset, 7, position, value, false, scanIndex);
            if(width < bestWidth)
                return width;
        }
        return bestWidth;
    }

    @Override
    protected boolean isStopBoundary(int runCount, int[] runs, int offset, int width)
    {
        // Stop candidates come only from tryStart, so no window is ever tested as a stop.
        return false;
    }

    @Override
    protected int tryStop(int runCount, int lineIndex, int direction, int[] runs, int offset, int position, int scanIndex, int width, int bestWidth, int endPosition)
    {
        return bestWidth;
    }

    @Override
    protected int[] nextWindow(int[] runs, int offset, int width, int position)
    {
        // Slides by two runs: the first pair is dropped and the two runs after the window are
        // added.
        int newWidth = (width - (runs[offset] + runs[offset + 1])) + (runs[offset + 7] + runs[offset + 8]);
        return (new int[] {
            offset + 2, newWidth, position
        });
    }

    @Override
    public void decode(int runCount, int[] runs, ScanResult first, ScanResult second)
    {
        // Publishes a one-element list holding the looked-up value, or nothing when the runs do
        // not match.
        int value = decodeValue(runs, 0, 7, 12);
        if(value != -1)
        {
            ArrayList<Integer> list = new ArrayList<Integer>(1);
            list.add(value);
            publishResult(list, first, second);
        }
    }

    // Encodes each run as 1 (narrow) or 2 (wide) into a decimal pattern and looks it up
    private int decodeValue(int[] runs, int offset, int runCount, int modules)
    {
        int total = 0;
        int run;
        for(int index = 0; index < runCount; index++)
            total += runs[offset + index];

        // Windows totalling under 40 are rejected. With 12 modules, unit = total*3/24 = total/8.
        if(total < 40)
            return -1;
        int unit = (total * 3) / (modules * 2);
        int value = 0;
        int pattern = 0;
        for(int index = 0; index < runCount; index++)
        {
            pattern *= 10;
            run = runs[offset + index];
            // A run up to unit adds digit 1 and a wider run adds digit 2, while runs outside
            // unit/4..4*unit reject. For example, runs 6,12,6,6,6,6,6 total 48 and give unit 6 and
            // pattern 1211111.
            if(run < unit / 4 || run > unit * 4)
                return -1;
            if(run <= unit)
                pattern++;
            else
                pattern += 2;
        }

        if(valueIndex.containsKey(pattern))
            value = valueIndex.get(pattern);
        else
            return -1;
        return value;
    }

    @Override
    public String formatText(String text)
    {
        // text holds the raw value from decode, which indexes a character of the second string;
        // that character is appended to the first string.
        return actualCodeLetters[0] + actualCodeLetters[1].charAt(text.charAt(0));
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
                key = 59;
                break;
            case 1:
                key = 123;
                break;
            case 2:
                key = 13;
                break;
            case 3:
                key = 107;
                break;
            default:
                key = 69;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * This map is per instance and is rebuilt by each constructor from the static values.
     */
    private Hashtable<Integer, Integer> valueIndex;
    private static int values[];
    private static final String actualCodeLetters[];

    static
    {
        actualCodeLetters = new String[] {
            decode(""), decode("")
        };
        values = (new int[] {
        });
    }
}
