package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.fonts.FontInfo;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.AbstractPdfObject;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.FontDescriptor;
import com.ixleza.pdfdoc.midlevel.WritablePdfName;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.TrueTypeFontData;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * The fonts of a generated document. A font is added by its name, which is also its
 * global name: one of the 14 standard fonts (e.g. Helvetica-Bold) or the path of a
 * TrueType font file, which is embedded. Both are written as simple fonts in
 * WinAnsiEncoding.
 */
public class PdfFontManager extends PdfResourceManager<PdfFontResource> {
    public PdfFontManager() {
        // The prefix is used only for names generated by add(resource); fonts added by name keep
        // that name.
        super("Font");
    }

    /**
     * Adds the font of the name, if it is not there yet.
     *
     * @return the global name of the font: the name itself.
     * @throws IOException if the name is no standard font and no font file can be read there.
     */
    public String addFromFontName(String fontName) throws IOException {
        // A name already present is returned as it is, even when the resource was added some other
        // way, and no file is read.
        if (contains(fontName)) {
            return fontName;
        }
        PdfFontResource font = new PdfFontResource();
        AbstractPdfObject dictionary;
        String baseFont = fontName;
        // Standard names are tried first, so a file whose path equals a standard name, such as
        // "Helvetica", is never read.
        PdfStandardFontMetrics standard = PdfStandardFontMetrics.forName(fontName);
        if (standard != null) {
            font.setMetrics(standard);
            dictionary = new CryptFilterDictionary();
            dictionary.getExtraEntries().put("Subtype", WritablePdfName.fromString("Type1"));
            // The two symbol fonts keep their built-in encoding; every other font is written in
            // WinAnsiEncoding.
            if (!fontName.equals("Symbol") && !fontName.equals("ZapfDingbats")) {
                dictionary.getExtraEntries().put("Encoding", WritablePdfName.fromString("WinAnsiEncoding"));
            }
        } else {
            File file = new File(fontName);
            // The whole file is read into memory, since it is both measured and embedded in full.
            byte[] data = Files.readAllBytes(file.toPath());
            PdfTTFontMetrics metrics = new PdfTTFontMetrics(new ByteArrayImageInputStream(data));
            FontInfo info = new TTFontInfoProvider().getInfo(fontName);
            // Without an embedding name from the font info, the file name, extension included, is
            // used as the base font.
            baseFont = info != null && info.getEmbeddingName() != null ? info.getEmbeddingName() : file.getName();
            TrueTypeFontData trueType = toTrueTypeFont(metrics, data, baseFont);
            metrics.getFontHolder().setTTFont(trueType);
            font.setMetrics(metrics);
            dictionary = trueType;
        }
        dictionary.getExtraEntries().put("Type", WritablePdfName.fromString("Font"));
        dictionary.getExtraEntries().put("BaseFont", WritablePdfName.fromString(baseFont));
        font.setFontDictionary(dictionary);
        add(fontName, font);
        return fontName;
    }

    /**
     * The simple TrueType font of the file, its widths over the characters of the
     * single-byte range that the file says it covers.
     */
    private static TrueTypeFontData toTrueTypeFont(PdfTTFontMetrics metrics, byte[] data, String baseFont) {
        TrueTypeFontData font = new TrueTypeFontData();
        // Only single-byte codes can be shown in a simple font, so the range is cut at 255.
        int lastChar = Math.min(metrics.lastCharIndex, 255);
        // Keeps the range from being reversed. First 32 and last 65535 give 32..255, which is 224
        // widths; a first of 300 gives 255..255, which is one width.
        int firstChar = Math.min(metrics.firstCharIndex, lastChar);
        PdfArray widths = new PdfArray();
        // The widths array has lastChar - firstChar + 1 entries, and entry 0 is the width of
        // firstChar.
        for (int c = firstChar; c <= lastChar; c++) {
            widths.add(metrics.getTrueTypeFilePackage().pdfFontSpaceCharWidth((char) c));
        }
        font.setFirstChar(firstChar);
        font.setLastChar(lastChar);
        font.setWidths(widths);
        font.getExtraEntries().put("Subtype", WritablePdfName.fromString("TrueType"));
        font.getExtraEntries().put("Encoding", WritablePdfName.fromString("WinAnsiEncoding"));

        FontDescriptor descriptor = new FontDescriptor();
        descriptor.setAscent(metrics.getAscent());
        descriptor.setDescent(metrics.getDescent());
        descriptor.setLeading(metrics.getLeading());
        PdfBounds box = metrics.getFontBounds();
        // PdfBounds gives left, bottom, width and height, the same order Rectangle2D takes.
        descriptor.setFontBBox(new Rectangle2D.Float((float) box.getLeft(), (float) box.getBottom(), (float) box.getWidth(), (float) box.getHeight()));
        Map<String, Object> entries = descriptor.getExtraEntries();
        entries.put("Type", WritablePdfName.fromString("FontDescriptor"));
        entries.put("FontName", WritablePdfName.fromString(baseFont));
        // non-symbolic
        entries.put("Flags", 32);
        entries.put("ItalicAngle", metrics.getItalicAngle());
        entries.put("CapHeight", metrics.getAscent());
        entries.put("StemV", 80);
        PdfStream fontFile = new PdfStream(new ByteArrayImageInputStream(data));
        // Length1 is the byte length of the font file as embedded, the whole file.
        fontFile.getExtraEntries().put("Length1", data.length);
        entries.put("FontFile2", fontFile);
        font.setFontDescriptor(descriptor);
        return font;
    }
}
