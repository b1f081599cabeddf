package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * The metrics of one of the 14 standard fonts, from the font metrics files that come
 * with PDFBox. Characters are taken in WinAnsiEncoding (the symbol fonts in their own).
 */
class PdfStandardFontMetrics extends PdfFontMetrics {
    private static final PDType1Font[] STANDARD_FONTS = { PDType1Font.TIMES_ROMAN, PDType1Font.TIMES_BOLD,
            PDType1Font.TIMES_ITALIC, PDType1Font.TIMES_BOLD_ITALIC, PDType1Font.HELVETICA, PDType1Font.HELVETICA_BOLD,
            PDType1Font.HELVETICA_OBLIQUE, PDType1Font.HELVETICA_BOLD_OBLIQUE, PDType1Font.COURIER,
            PDType1Font.COURIER_BOLD, PDType1Font.COURIER_OBLIQUE, PDType1Font.COURIER_BOLD_OBLIQUE, PDType1Font.SYMBOL,
            PDType1Font.ZAPF_DINGBATS };

    private final PDType1Font font;

    private PdfStandardFontMetrics(PDType1Font font) {
        this.font = font;
        PDFontDescriptor descriptor = font.getFontDescriptor();
        setAscent(descriptor.getAscent());
        setDescent(descriptor.getDescent());
        setLeading(descriptor.getLeading());
        PDRectangle box = descriptor.getFontBoundingBox();
        setFontBounds(new PdfBounds(box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), box.getHeight()));
    }

    /**
     * The metrics of the standard font of this name, or null if it names none.
     */
    static PdfStandardFontMetrics forName(String name) {
        for (PDType1Font font : STANDARD_FONTS) {
            if (font.getBaseFont().equals(name)) {
                return new PdfStandardFontMetrics(font);
            }
        }
        return null;
    }

    @Override
    protected PdfPoint getCharMetrics(char theChar, PdfTransform t) {
        double width;
        try {
            width = font.getStringWidth(String.valueOf(theChar));
        } catch (IllegalArgumentException e) {
            // not in the font's encoding
            width = 0;
        } catch (IOException e) {
            width = 0;
        }
        return t.transform(new PdfPoint(width, 0.0));
    }
}
