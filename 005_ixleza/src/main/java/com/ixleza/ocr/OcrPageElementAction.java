package com.ixleza.ocr;

/**
 * The change made to a collection of page elements.
 */
public enum OcrPageElementAction {
    /**
     * Bulk removals report one REMOVE for each element. A clear reports CLEAR with index 0.
     */
    INSERT, REMOVE, SET, CLEAR
}
