package org.jpedal.objects;

import java.awt.BasicStroke;
import java.awt.Shape;

import org.jpedal.color.BaseColorSpace;
import org.jpedal.color.DeviceRGBColorSpace;
import org.jpedal.color.PdfColor;
import org.jpedal.color.PdfPaint;

/**
 * Graphics state of a content stream: transform, colour spaces and paints, dash pattern, text state.
 * No operator here sets a clip, a line width or transparency, so those keep their initial values.
 */
public class GraphicsState implements Cloneable {

    /** user space to page space: [0][0] [0][1] / [1][0] [1][1] scale, rotate and skew, [2][0] [2][1] translate */
    public float[][] CTM = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};

    /** page position of the current image */
    public float x, y;

    public BaseColorSpace strokeColorSpace = new DeviceRGBColorSpace();

    public BaseColorSpace nonstrokeColorSpace = new DeviceRGBColorSpace();

    private TextState textState = new TextState();

    private PdfPaint strokeColor = new PdfColor(0, 0, 0);

    private PdfPaint nonstrokeColor = new PdfColor(0, 0, 0);

    /** 1 stroke, 2 fill, 3 both */
    private int fillType;

    /**
     * Empty means a solid line. setDashArray keeps the caller's array itself, not a copy.
     */
    private float[] dashArray = new float[0];

    private int dashPhase;

    public TextState getTextState() {
        return textState;
    }

    public void updateTextState(final TextState textState) {
        this.textState = textState;
    }

    public PdfPaint getStrokeColor() {
        return strokeColor;
    }

    public PdfPaint getNonstrokeColor() {
        return nonstrokeColor;
    }

    public void setFillPaint(final PdfPaint paint) {
        this.nonstrokeColor = paint;
    }

    /**
     * @param type 1 stroke, 2 fill
     * @return always opaque
     */
    public float getAlpha(final int type) {
        return 1f;
    }

    /**
     * @return always 0, the normal blend mode
     */
    public int getBMValue() {
        return 0;
    }

    /**
     * @return always null: nothing is clipped
     */
    public Shape getClippingShape() {
        return null;
    }

    /**
     * Starts at 0, which is none of stroke, fill or both. RenderState.drawShape then draws nothing
     * until a type is set.
     */
    public int getFillType() {
        return fillType;
    }

    public void setFillType(final int fillType) {
        this.fillType = fillType;
    }

    public void setDashArray(final float[] dashArray) {
        this.dashArray = dashArray;
    }

    public void setDashPhase(final int dashPhase) {
        this.dashPhase = dashPhase;
    }

    /**
     * The stroke lines are drawn with: one unit wide, dashed when the dash array has a length above 0.
     */
    public BasicStroke getStroke() {
        // The stroke is dashed only when some entry is above 0. An empty or all-zero array gives a
        // solid line, since BasicStroke rejects a dash array whose lengths are all zero.
        for (final float dash : dashArray) {
            if (dash > 0) {
                // 10 is the miter limit, which BasicStroke requires to be at least 1.
                return new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashArray, dashPhase);
            }
        }
        return new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10);
    }

    /**
     * A copy with its own transform; colour spaces and text state are shared (the state stack copies them).
     */
    @Override
    public GraphicsState clone() {
        try {
            // super.clone copies the fields shallowly: the colour spaces, paints, text state and
            // dash array stay shared with the original.
            final GraphicsState copy = (GraphicsState) super.clone();
            // Each CTM row is copied so that changing the copy's matrix leaves the saved state
            // unchanged. Sharing the rows would let a transform made inside q…Q leak out after Q.
            copy.CTM = new float[][]{CTM[0].clone(), CTM[1].clone(), CTM[2].clone()};
            return copy;
        } catch (final CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
