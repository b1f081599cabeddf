package com.ixleza.imaging.codec;

import java.util.EventObject;

/**
 * Asks a listener for (or hands it) one row of pixels; rows count from the top.
 */
public class ScanlineEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    private final int row;
    private final byte[] scanline;

    public ScanlineEvent(Object source, int row, byte[] scanline)
    {
        super(source);
        this.row = row;
        // Kept by reference, not copied, so the listener's writes reach the caller's buffer.
        this.scanline = scanline;
    }

    public final int getRow()
    {
        return row;
    }

    /** The row buffer itself, which the listener fills or reads. */
    public final byte[] getScanline()
    {
        return scanline;
    }
}
