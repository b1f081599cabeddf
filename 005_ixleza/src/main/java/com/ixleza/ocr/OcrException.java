package com.ixleza.ocr;

/**
 * Thrown when OCR results cannot be built or read.
 */
public class OcrException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * It is unchecked, so the throws clauses that name it do not force callers to catch it.
     */
    public OcrException(String message) {
        super(message);
    }
}
