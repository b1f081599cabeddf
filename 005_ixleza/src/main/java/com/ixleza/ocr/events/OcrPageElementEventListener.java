package com.ixleza.ocr.events;

import java.util.EventListener;

/**
 * Receives the changes made to a collection of page elements.
 */
public interface OcrPageElementEventListener extends EventListener {
    /**
     * Called once for each element changed. It stops once the listener is removed.
     */
    void ocrPageElementEventOccurred(OcrPageElementEvent e);
}
