package com.ixleza.ocr;

import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.util.EnumSet;

/**
 * Builds the fonts used for recognised text.
 */
public interface FontBuilder {
    /**
     * Throws OcrException when no font can be built, as for a generic or unknown family.
     */
    Font buildFont(FontFamily fontFamily, float size, EnumSet<FontStyle> styles) throws OcrException;

    /**
     * Drops whatever the builder has built so far.
     */
    void clear();
}
