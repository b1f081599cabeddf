package org.jpedal.render;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.jpedal.objects.GraphicsState;

/**
 * Draws a page at once onto a Graphics2D whose transform maps page space (y up) to the device.
 * Without a Graphics2D it is inactive and draws nothing.
 */
public class RenderState {

    /**
     * Fill types 1 to 3 match GraphicsState's fill type. 7 is used only by drawClippedShape.
     */
    private static final int STROKE = 1, FILL = 2, FILL_STROKE = 3, CLIP = 7;

    private final Graphics2D g2;

    private final RenderMode mode;

    private Paint strokePaint, fillPaint;

    private float strokeAlpha = 1, fillAlpha = 1;

    private int imageCount;

    public RenderState(final Graphics2D g2, final RenderMode mode) {
        this.g2 = g2;
        this.mode = mode;
    }

    public boolean isActive() {
        // Every drawing method checks this first, so a RenderState without a Graphics2D ignores
        // all calls.
        return g2 != null;
    }

    public RenderMode getMode() {
        return mode;
    }

    /**
     * Back to opaque drawing, with no paint chosen.
     */
    public void resetState() {
        // Only the recorded paints and alphas are reset. The Graphics2D keeps its clip, composite
        // and stroke.
        strokePaint = null;
        fillPaint = null;
        strokeAlpha = 1;
        fillAlpha = 1;
    }

    /**
     * Clips to the clip of the state, or to the default clip when the state has none.
     *
     * @param alwaysDraw not used: the clip is set every time
     */
    public void drawClip(final GraphicsState gs, final Shape defaultClip, final boolean alwaysDraw) {
        if (isActive()) {
            final Shape clip = gs.getClippingShape();
            // setClip replaces the whole clip, unlike type 7 in drawClippedShape, which intersects
            // with the current one. A null default with no state clip removes clipping.
            g2.setClip(clip != null ? clip : defaultClip);
        }
    }

    /**
     * @param type 7 narrows the clip to the shape; 1 strokes, 2 fills, 3 does both
     * @param alwaysDraw not used
     */
    public void drawClippedShape(final Shape shape, final GraphicsState gs, final int type, final boolean alwaysDraw) {
        if (isActive()) {
            if (type == CLIP) {
                // Graphics2D.clip intersects, so repeated clips only ever narrow the drawing area,
                // until drawClip resets it.
                g2.clip(shape);
            } else {
                paint(shape, gs, type);
            }
        }
    }

    /**
     * Strokes and/or fills the shape as the fill type of the state says.
     *
     * @param cmd the operator drawing it
     */
    public void drawShape(final Shape shape, final GraphicsState gs, final int cmd) {
        if (isActive()) {
            // The cmd operand is not used; the state's fill type decides. A fill type of 0 draws
            // nothing.
            paint(shape, gs, gs.getFillType());
        }
    }

    private void paint(final Shape shape, final GraphicsState gs, final int type) {
        // The fill is drawn before the stroke, so for type 3 the outline lies on top of the fill.
        if (type == FILL || type == FILL_STROKE) {
            drawFillColor(gs.getNonstrokeColor());
            // The composite is set for each part because the fill and stroke alphas may differ.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillAlpha));
            g2.setPaint(fillPaint);
            g2.fill(shape);
        }
        if (type == STROKE || type == FILL_STROKE) {
            drawStrokeColor(gs.getStrokeColor());
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, strokeAlpha));
            g2.setPaint(strokePaint);
            // The stroke comes from the state's dash array each time, one unit wide in page space.
            g2.setStroke(gs.getStroke());
            g2.draw(shape);
        }
    }

    public void drawStrokeColor(final Paint paint) {
        strokePaint = paint;
    }

    public void drawFillColor(final Paint paint) {
        fillPaint = paint;
    }

    /**
     * @param type 1 stroke, 2 fill
     * @param blendMode not used: only the normal blend mode is drawn
     */
    public void setGraphicsState(final int type, final float alpha, final int blendMode) {
        if (type == STROKE) {
            strokeAlpha = alpha;
        } else {
            // Any type other than 1 sets the fill alpha.
            fillAlpha = alpha;
        }
    }

    /**
     * Images are drawn at the resolution of the page.
     */
    public boolean isHiResImageDisplay() {
        return false;
    }

    /**
     * Draws the image where the CTM of the state puts the unit square.
     *
     * @param alreadyTransformed the image is already turned as on the page: it is only scaled into place
     * @return the number of the image on this page (from 0), or -1 when inactive
     */
    public int drawImage(final int pageNumber, final BufferedImage image, final GraphicsState gs,
            final boolean alreadyTransformed, final String name, final int optionsApplied) {
        if (!isActive()) {
            return -1;
        }
        final float[][] m = gs.CTM;
        final AffineTransform ctm = new AffineTransform(m[0][0], m[0][1], m[1][0], m[1][1], m[2][0], m[2][1]);
        final AffineTransform place;
        if (alreadyTransformed) {
            // The turned image is stretched over the CTM's bounding box of the unit square. Its
            // row 0 goes to the box's top (maxY), because page space has y pointing up.
            final Rectangle2D bounds = ctm.createTransformedShape(new Rectangle(0, 0, 1, 1)).getBounds2D();
            place = new AffineTransform(bounds.getWidth() / image.getWidth(), 0, 0, -bounds.getHeight() / image.getHeight(),
                    bounds.getMinX(), bounds.getMaxY());
        } else {
            // image rows run down from the top of the unit square
            place = ctm;
            // place is a fresh transform built above, so concatenating onto it does not change the
            // state's CTM.
            place.concatenate(new AffineTransform(1.0 / image.getWidth(), 0, 0, -1.0 / image.getHeight(), 0, 1));
        }
        // Images are drawn with the fill alpha.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillAlpha));
        g2.drawImage(image, place, null);
        // Numbers run 0, 1, 2… in drawing order for the life of this renderer.
        return imageCount++;
    }
}
