package com.ixleza.ocr;

import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;

/**
 * Maps recognised font names, families and styles to fonts on the system.
 */
public interface FontMapper {
    /**
     * Turns a recognised font name into the name of a font on the system.
     */
    String mapToFontName(String fontName);

    FontFamily mapToFontFamily(String fontName);

    /**
     * The basic mapper returns the same family object on every call for a generic family.
     */
    FontFamily mapToFontFamily(GenericFontFamilies family);

    EnumSet<FontStyle> remapStyle(FontFamily fontFamily, EnumSet<FontStyle> style);
}
