package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;

import org.apache.fontbox.afm.AFMParser;
import org.apache.fontbox.afm.CharMetric;
import org.apache.fontbox.afm.FontMetrics;
import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;

/**
 * The metrics of one of the 14 standard fonts, from the font metrics files that come
 * with PDFBox. Characters are taken in WinAnsiEncoding (the symbol fonts in their own).
 */
class PdfStandardFontMetrics extends PdfFontMetrics {
    /**
     * Matched exactly and with case, so "helvetica" is not a standard font and is read as a file
     * path.
     */
    private static final String[] STANDARD_FONTS = { "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic",
            "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique", "Courier", "Courier-Bold",
            "Courier-Oblique", "Courier-BoldOblique", "Symbol", "ZapfDingbats" };

    // the glyph names of the codes of WinAnsiEncoding
    private static final FontNameTable WIN_ANSI_NAMES;

    static {
        // Built once per class load; a code with no glyph name is absent from the table.
        Map<Integer, String> names = WinAnsiEncoding.INSTANCE.getCodeToNameMap();
        int[] codes = new int[names.size()];
        String[] glyphs = new String[names.size()];
        int i = 0;
        for (Map.Entry<Integer, String> name : names.entrySet()) {
            codes[i] = name.getKey();
            glyphs[i++] = name.getValue();
        }
        WIN_ANSI_NAMES = new FontNameTable(codes, glyphs);
    }

    // the widths of the character codes
    private final float[] widths = new float[256];

    private PdfStandardFontMetrics(FontMetrics afm) {
        setAscent(afm.getAscender());
        setDescent(afm.getDescender());
        BoundingBox box = afm.getFontBBox();
        setFontBounds(new PdfBounds(box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), box.getHeight()));
        // The symbol fonts use their own codes, taken straight from the metrics. Metrics with a
        // code outside 0..255 are skipped.
        if ("FontSpecific".equals(afm.getEncodingScheme())) {
            for (CharMetric metric : afm.getCharMetrics()) {
                if (metric.getCharacterCode() >= 0 && metric.getCharacterCode() < widths.length) {
                    widths[metric.getCharacterCode()] = metric.getWx();
                }
            }
        } else {
            // Widths are looked up by glyph name through WinAnsiEncoding; a code with no name
            // there is given width 0.
            for (int code = 0; code < widths.length; code++) {
                String name = WIN_ANSI_NAMES.fromInt(code);
                widths[code] = name != null ? afm.getCharacterWidth(name) : 0;
            }
        }
    }

    /**
     * The metrics of the standard font of this name, or null if it names none.
     */
    static PdfStandardFontMetrics forName(String name) throws IOException {
        // Null, not an exception, for a name that is not standard, so the caller falls back to
        // reading a file.
        if (!Arrays.asList(STANDARD_FONTS).contains(name)) {
            return null;
        }
        InputStream in = WinAnsiEncoding.class.getResourceAsStream("/org/apache/pdfbox/resources/afm/" + name + ".afm");
        try {
            return new PdfStandardFontMetrics(new AFMParser(in).parse(true));
        } finally {
            // The stream is closed even when parsing throws.
            in.close();
        }
    }

    @Override
    protected PdfPoint getCharMetrics(char theChar, PdfTransform t) {
        // The Java char is used directly as the code, so any char at or above 256 measures 0.
        return t.transform(new PdfPoint(theChar < widths.length ? widths[theChar] : 0, 0.0));
    }
}
