package org.jpedal.color;

import java.awt.Color;

/**
 * A plain RGB colour used as a paint.
 */
public class PdfColor extends Color implements PdfPaint {

    private static final long serialVersionUID = 1L;

    public PdfColor(final int r, final int g, final int b) {
        // Color's range rules apply: an r, g or b outside 0..255 throws IllegalArgumentException.
        super(r, g, b);
    }

    /**
     * A plain colour looks the same whatever is drawn, so the type changes nothing.
     */
    @Override
    public void setRenderingType(final int type) {
    }
}
