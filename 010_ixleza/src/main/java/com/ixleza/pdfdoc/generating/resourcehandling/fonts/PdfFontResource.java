package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;

/**
 * A font of a generated document and its metrics.
 */
public class PdfFontResource extends PdfResource {
    private PdfFontMetrics metrics;

    public final PdfFontMetrics getMetrics() {
        return metrics;
    }

    public final void setMetrics(PdfFontMetrics value) {
        metrics = value;
    }
}
