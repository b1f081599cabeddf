package com.ixleza.ocr;

/**
 * A recognised glyph, the parent of a glyph accessor.
 */
public class OcrGlyph {
}
