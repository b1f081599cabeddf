package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

/**
 * Describes the text, font and place of a recognised glyph.
 */
public interface OcrGlyphAccessor {
    /**
     * The basic accessor rejects a null mapper or builder with IllegalArgumentException and
     * returns the same Font on a repeated call.
     */
    Font getFont(Dpi dpi, FontMapper fontMapper, FontBuilder fontBuilder) throws OcrException;

    String getFontName(FontMapper fontMapper);

    FontFamily getFontFamily(FontMapper fontMapper);

    EnumSet<FontStyle> getFontStyle(FontMapper fontMapper);

    /**
     * The dpi is part of the call, so the same glyph can give different sizes.
     */
    float getFontSize(Dpi dpi);

    OcrGlyph getGlyph();

    void setGlyph(OcrGlyph parentGlyph);

    Rectangle getBounds();

    void setBounds(Rectangle bounds);

    int getBaseline();

    void setBaseline(int baseline);

    String getText();

    char getChar();

    boolean isSingleton();

    double getConfidence();

    Color getColor();

    void setColor(Color color);
}
