package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * Image sizes in PDF units (1/72 inch).
 */
public class AtalaImageCoordinateConverter {
    /** @return the image's size at its resolution, at (0, 0). */
    public static PdfBounds toPdfImageSize(AtalaImage image) {
        Dpi dpi = image.getResolution();
        // A 300-pixel width at 150 dpi gives 300 × 72 / 150 = 144 points. Each axis uses its own
        // resolution.
        return new PdfBounds(0, 0, image.getWidth() * 72.0 / dpi.getX(), image.getHeight() * 72.0 / dpi.getY());
    }
}
