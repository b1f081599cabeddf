package com.idrsolutions.pdf.color.shading;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.io.IOException;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.graphics.shading.PDShading;
import org.apache.pdfbox.util.Matrix;
import org.jpedal.color.BaseColorSpace;
import org.jpedal.color.PdfPaint;
import org.jpedal.io.StatusEvent;
import org.jpedal.objects.raw.RawObjectReader;

/**
 * The paint of a shading (gradient) in page space. A shading that cannot be read paints the current colour of its colour space.
 */
public class ShadedPaint implements PdfPaint {

    private final Paint paint;

    /**
     * @param shadingObject a shading, or a shading pattern (its /Shading placed by its /Matrix)
     * @param renderGraphics not used: the paint is the same for display and print
     * @param colorSpace gives the colour painted when the shading cannot be read
     * @param status told why a shading cannot be read
     * @param matrix not used: a plain shading is placed by CTM
     * @param isPrinting not used
     * @param CTM places a plain shading on the page
     * @param isShading not used
     */
    public ShadedPaint(final RawObjectReader shadingObject, final boolean renderGraphics, final BaseColorSpace colorSpace,
            final StatusEvent status, final float[][] matrix, final boolean isPrinting, final float[][] CTM,
            final boolean isShading) {

        Paint shaded = null;
        try {
            COSDictionary dictionary = (COSDictionary) shadingObject.getCOSObject();
            final Matrix toPage;
            // A shading pattern holds its shading under /Shading; without one, the object itself
            // is read as the shading.
            final COSBase shading = dictionary.getDictionaryObject(COSName.SHADING);
            if (shading instanceof COSDictionary) {
                final COSBase patternMatrix = dictionary.getDictionaryObject(COSName.MATRIX);
                // A pattern without a /Matrix array is placed with the identity matrix, not with
                // CTM.
                toPage = patternMatrix instanceof COSArray ? Matrix.createMatrix(patternMatrix) : new Matrix();
                dictionary = (COSDictionary) shading;
            } else {
                // CTM rows hold a b, c d and the translation e f, the order Matrix takes them in.
                toPage = new Matrix(CTM[0][0], CTM[0][1], CTM[1][0], CTM[1][1], CTM[2][0], CTM[2][1]);
            }
            shaded = PDShading.create(dictionary).toPaint(toPage);
        } catch (final IOException e) {
            status.addPageFailureMessage(e.toString());
        }
        // shaded is still null after a failed read, so the current colour of the colour space is
        // painted instead.
        paint = shaded != null ? shaded : colorSpace.getColor();
    }

    /**
     * A shading is drawn the same for every rendering type.
     */
    @Override
    public void setRenderingType(final int type) {
    }

    @Override
    public PaintContext createContext(final ColorModel cm, final Rectangle deviceBounds, final Rectangle2D userBounds,
            final AffineTransform xform, final RenderingHints hints) {
        return paint.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    @Override
    public int getTransparency() {
        return paint.getTransparency();
    }
}
