package com.ixleza.ocr;

/**
 * An output translator of OCR results.
 */
public interface Translator {
}
