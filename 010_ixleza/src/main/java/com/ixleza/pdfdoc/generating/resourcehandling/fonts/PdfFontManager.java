package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * The fonts of a generated document. A font is added by its name, which is also its
 * global name: one of the 14 standard fonts (e.g. Helvetica-Bold) or the path of a
 * TrueType font file.
 */
public class PdfFontManager extends PdfResourceManager<PdfFontResource> {
    public PdfFontManager() {
        super("F");
    }

    /**
     * Adds the font of the name, if it is not there yet.
     *
     * @return the global name of the font: the name itself.
     * @throws IOException if the name is no standard font and no font file can be read there.
     */
    public String addFromFontName(String fontName) throws IOException {
        if (contains(fontName)) {
            return fontName;
        }
        PdfFontMetrics metrics = PdfStandardFontMetrics.forName(fontName);
        if (metrics == null) {
            ImageInputStream in = new FileImageInputStream(new File(fontName));
            try {
                metrics = new PdfTTFontMetrics(in);
            } finally {
                in.close();
            }
        }
        PdfFontResource font = new PdfFontResource();
        font.setMetrics(metrics);
        add(fontName, font);
        return fontName;
    }
}
