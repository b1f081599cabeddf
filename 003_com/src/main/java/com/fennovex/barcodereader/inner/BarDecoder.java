package com.fennovex.barcodereader.inner;

import java.util.ArrayList;

// Base of the 1-D decoders: a decoder finds start and stop windows in the bar/space run widths of a scan line
// and turns the runs between them into a reading
public abstract class BarDecoder
{

    public void setTolerance(float tolerance)
    {
        this.tolerance = tolerance;
    }

    public abstract int getSymbolCount(int runCount);

    public abstract boolean hasChecksum();

    public int getChecksumIndex(String text)
    {
        return -1;
    }

    public abstract double getLeftMargin();

    public abstract double getRightMargin();

    protected abstract boolean isStartBoundary(int runCount, int[] runs, int offset, int width);

    protected abstract int tryStart(int runCount, int lineIndex, int direction, int[] runs, int offset, int position, int scanIndex, int width, int bestWidth);

    protected abstract boolean isStopBoundary(int runCount, int[] runs, int offset, int width);

    protected abstract int tryStop(int runCount, int lineIndex, int direction, int[] runs, int offset, int position, int scanIndex, int width, int bestWidth, int endPosition);

    protected abstract int[] nextWindow(int[] runs, int offset, int width, int position);

    public abstract void decode(int runCount, int[] runs, ScanResult first, ScanResult second);

    public abstract String formatText(String text);

    // Records a start (or stop) window: line, scan index, first run, run count, position, width in pixels, value
    protected void addCandidate(int runCount, int lineIndex, int[] runs, int offset, int windowRuns, int position, int value, boolean start, int scanIndex)
    {
        // The window's width in pixels is the sum of its windowRuns runs from offset. The caller
        // keeps offset + windowRuns within runs.
        int width = 0;
        for(int index = offset; index < offset + windowRuns; index++)
            width += runs[index];

        (start ? startCandidates : stopCandidates).add(new int[] {
            lineIndex, scanIndex, offset, windowRuns, position, width, value
        });
    }

    // Symbol values become the characters of the text; 0xffff marks an unreadable symbol and drops the reading
    protected void publishResult(ArrayList<Integer> values, ScanResult first, ScanResult second)
    {
        StringBuilder text = new StringBuilder(values.size());
        for(Integer value : values)
        {
            // One unreadable symbol drops the whole reading, before formatText sees any of it.
            if(value == 0xffff)
                return;
            text.append((char)value.intValue());
        }

        // A null from formatText refuses the text, and nothing is published.
        String result = formatText(text.toString());
        if(result == null)
            return;
        // The first reading fills first. A different later one goes to second and replaces any
        // earlier second. A repeat of first's text changes nothing.
        ScanResult target;
        if(first.text == null)
            target = first;
        else if(!result.equals(first.text))
            target = second;
        else
            return;
        target.text = result;
        target.symbologyId = symbologyId;
    }

    protected int symbologyId;
    protected int widthRatio;
    protected int startRunCount;
    protected float tolerance;
    /**
     * Each entry is {lineIndex, scanIndex, offset, windowRuns, position, width, value}, in the
     * order addCandidate builds it.
     */
    protected final ArrayList<int[]> startCandidates = new ArrayList<int[]>();
    protected final ArrayList<int[]> stopCandidates = new ArrayList<int[]>();
}
