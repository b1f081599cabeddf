package org.jpedal.color;

import java.awt.Paint;

/**
 * A paint of the content stream: a plain colour or a shading.
 */
public interface PdfPaint extends Paint {

    /**
     * Says what kind of drawing the paint is used for; PdfColor ignores it.
     */
    void setRenderingType(int type);
}
