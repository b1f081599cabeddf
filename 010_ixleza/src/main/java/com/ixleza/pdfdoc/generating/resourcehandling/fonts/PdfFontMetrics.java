package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * The metrics of a font in glyph space (1/1000 of the font size).
 */
public abstract class PdfFontMetrics {
    private double ascent;
    private double descent;
    private double leading;
    /**
     * Empty until a subclass sets it.
     */
    private PdfBounds fontBounds = PdfBounds.empty();

    /**
     * The advance of a character, mapped through the given transform.
     */
    protected abstract PdfPoint getCharMetrics(char theChar, PdfTransform transform);

    public final double getAscent() {
        return ascent;
    }

    public final void setAscent(double value) {
        ascent = value;
    }

    /**
     * The descent below the baseline, as a negative number.
     */
    public final double getDescent() {
        return descent;
    }

    public final void setDescent(double value) {
        descent = value;
    }

    public final double getLeading() {
        return leading;
    }

    public final void setLeading(double value) {
        leading = value;
    }

    public final PdfBounds getFontBounds() {
        return fontBounds;
    }

    public final void setFontBounds(PdfBounds value) {
        fontBounds = value;
    }

    /**
     * The distance between the baselines of two lines of text of the given size.
     */
    public double getLineSpacing(double fontSize) {
        return (getLeading() + getAscent() - getDescent()) * fontSize / 1000;
    }

    /**
     * The advance of the text at the given font size.
     */
    public PdfPoint measureText(double fontSize, String text) {
        // One scale for the whole text, so a glyph width of 500 at size 10 advances 5.
        PdfTransform scale = PdfTransform.scale(fontSize / 1000, fontSize / 1000);
        double x = 0;
        double y = 0;
        // Both coordinates are summed, so fonts with a vertical advance are measured too. Empty
        // text gives (0, 0).
        for (int i = 0; i < text.length(); i++) {
            PdfPoint advance = getCharMetrics(text.charAt(i), scale);
            x += advance.getX();
            y += advance.getY();
        }
        return new PdfPoint(x, y);
    }
}
