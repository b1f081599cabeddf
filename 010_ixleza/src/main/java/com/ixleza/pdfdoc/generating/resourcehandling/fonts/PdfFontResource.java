package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;
import com.ixleza.pdfdoc.midlevel.AbstractPdfObject;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfWritable;
import com.ixleza.pdfdoc.midlevel.XrefEntry;

/**
 * A font of a generated document: its metrics, and the font dictionary it is written
 * as in the resources of the pages that use it.
 */
public class PdfFontResource extends PdfResource implements PdfWritable {
    private PdfFontMetrics metrics;
    private AbstractPdfObject fontDictionary;

    public final PdfFontMetrics getMetrics() {
        return metrics;
    }

    public final void setMetrics(PdfFontMetrics value) {
        metrics = value;
    }

    /**
     * Package-private: only the font manager sets the dictionary, when it adds the font.
     */
    final void setFontDictionary(AbstractPdfObject value) {
        fontDictionary = value;
    }

    /**
     * Writes the font dictionary.
     */
    @Override
    public void toStream(XrefEntry xref, PdfDocumentWriter writer) {
        // Writes the dictionary made when the font was added, TrueType data included.
        fontDictionary.toStream(xref, writer);
    }
}
