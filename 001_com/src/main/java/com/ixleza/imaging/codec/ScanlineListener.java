package com.ixleza.imaging.codec;

import java.util.EventListener;

/**
 * Supplies or receives the rows of an image, one ScanlineEvent per row.
 */
public interface ScanlineListener extends EventListener
{
    /**
     * Called once per row, with the row number and the shared row buffer.
     */
    void scanlineEventOccurred(ScanlineEvent e);
}
