/*
 * Carries out drawing-surface calls on a page content renderer, turning path, rectangle, paint,
 * clip, image, template and marked-content requests into operators on the renderer's graphics
 * object while keeping the renderer's graphics state in step. A nesting counter brackets the work:
 * the first begin tells the renderer that drawing has started, and the end that matches it tells
 * the renderer that drawing has ended. Path, rectangle, paint and clip calls throw unless a begin
 * is still open. Geometry placed under a transform is drawn by concatenating the transform,
 * emitting operators, then concatenating its inverse so the CTM returns to its earlier value. Line
 * style and dash settings are cached in the graphics state, so only changed values are written.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.util.Arrays;

/**
 * The Class ContextDrawingSurface.
 */
class ContextDrawingSurface extends PdfDrawingSurface
{
    
    /** The context. */
    PageContentRenderer context;
    
    /** The nesting depth. */
    int nestingDepth;
    
    /**
     * Instantiates a new context drawing surface.
     *
     * @param context the context
     */
    public ContextDrawingSurface(PageContentRenderer context)
    {
        // The depth starts at zero, so the surface stays inactive until begin is called.
        this.context = context;
    }

    /**
     * Checks if is drawing.
     *
     * @return true, if is drawing
     */
    private boolean isDrawing()
    {
        // A positive depth means at least one begin has not yet been matched by an end.
        return (nestingDepth > 0);
    }
    
    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#begin()
     */
    @Override
    public void begin()
    {
        // The check runs before the increment, so only the outermost begin notifies the renderer.
        // For example, begin, begin, end, end gives one drawingSurfaceBegun call (depth 0 to 1)
        // and one drawingSurfaceEnded call (depth 1 to 0).
        if (!isDrawing())
            context.drawingSurfaceBegun();
        nestingDepth++;
    }

    /**
     * Require active.
     */
    private void requireActive()
    {
        // This guard is shared by the path, rectangle, paint and clip operations; it throws a
        // PdfException when no begin is open.
        if (!isDrawing())
            throw new PdfException(messages[13]);
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#addPath(java.lang.Iterable)
     */
    @Override
    public void addPath(Iterable<PdfPathOperation> path)
    {
        if (path == null)
            throw new IllegalArgumentException(messages[7]);
        requireActive();
        // Delegates with the identity transform, which applyTransformation skips, so the path is
        // emitted in the current coordinates.
        addPath(path, PdfTransform.identity());
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#addPath(java.lang.Iterable, com.ixleza.pdfdoc.geometry.PdfPoint)
     */
    @Override
    public void addPath(Iterable<PdfPathOperation> path, PdfPoint offset)
    {
        if (path == null)
            throw new IllegalArgumentException(messages[10]);
        requireActive();
        // The offset becomes a pure translation, so offset (5, 10) turns a MOVE to (0, 0) into a
        // move to (5, 10) under the current CTM. The offset's coordinates are read directly, so it
        // must be non-null.
        addPath(path, PdfTransform.translate(offset.getX(), offset.getY()));
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#addPath(java.lang.Iterable, com.ixleza.pdfdoc.geometry.PdfTransform)
     */
    @Override
    public void addPath(Iterable<PdfPathOperation> path,
            PdfTransform transform)
    {
        if (path == null)
            throw new IllegalArgumentException(messages[18]);
        if (transform == null)
            throw new IllegalArgumentException(messages[19]);
        requireActive();

        // A transform without an inverse draws nothing and returns silently, because the CTM could
        // not be restored afterwards.
        if (!transform.isInvertable())
        {
            return;
        }
        // The order is transform, emit, then inverse. The net change to the CTM is the identity,
        // so later operations see the same coordinates as before, while the path points are read
        // in the transformed space.
        PdfTransform inverse = transform.getInverse();
        applyTransformation(transform);
        for (PdfPathOperation op : path)
        {
            // Each action reads a fixed number of points: MOVE and LINE read the first point,
            // CURVE reads the first three, and CLOSE reads none.
            switch (op.getAction())
            {
            case MOVE:
                context.getGraphics().moveTo(op.getPoints().get(0).getX(),
                        op.getPoints().get(0).getY());
                break;
            case LINE:
                context.getGraphics().lineTo(op.getPoints().get(0).getX(),
                        op.getPoints().get(0).getY());
                break;
            case CURVE:
                context.getGraphics().curveTo(
                        op.getPoints().get(0).getX(),
                        op.getPoints().get(0).getY(),
                        op.getPoints().get(1).getX(),
                        op.getPoints().get(1).getY(),
                        op.getPoints().get(2).getX(),
                        op.getPoints().get(2).getY());
                break;
            case CLOSE:
                context.getGraphics().closePath();
                break;
            default:
                // Any other action aborts with a PdfException; operators already emitted and the
                // applied transform stay in place because the inverse step below is not reached.
                throw new PdfException(messages[20]);
            }
        }
        applyTransformation(inverse);
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#addRect(com.ixleza.pdfdoc.geometry.PdfBounds)
     */
    @Override
    public void addRect(PdfBounds rect)
    {
        // Delegates with the identity transform; rect's edges are read directly in the
        // three-argument overload, so it must be non-null.
        requireActive();
        addRect(rect, PdfTransform.identity());
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#addRect(com.ixleza.pdfdoc.geometry.PdfBounds, com.ixleza.pdfdoc.geometry.PdfPoint)
     */
    @Override
    public void addRect(PdfBounds rect, PdfPoint offset)
    {
        requireActive();
        addRect(rect, PdfTransform.translate(offset.getX(), offset.getY()));
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#addRect(com.ixleza.pdfdoc.geometry.PdfBounds, com.ixleza.pdfdoc.geometry.PdfTransform)
     */
    @Override
    public void addRect(PdfBounds rect, PdfTransform transform)
    {
        if (transform == null)
            throw new IllegalArgumentException(messages[11]);
        requireActive();
        if (!transform.isInvertable())
        {
            return;
        }
        PdfTransform inverse = transform.getInverse();
        applyTransformation(transform);
        // The rectangle is given as lower-left corner plus size, so left 10, bottom 20, width 30
        // and height 40 covers x from 10 to 40 and y from 20 to 60.
        context.getGraphics().rectangle(rect.getLeft(), rect.getBottom(),
                rect.getWidth(), rect.getHeight());
        applyTransformation(inverse);
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#stroke(com.ixleza.pdfdoc.generating.rendering.PdfLineStyle, com.ixleza.pdfdoc.generating.color.PdfColor)
     */
    @Override
    public void stroke(PdfLineStyle style, PdfColor color)
    {
        if (style == null)
            throw new IllegalArgumentException(messages[6]);
        if (color == null)
            throw new IllegalArgumentException(messages[5]);
        requireActive();
        // Line style and stroke color are set before the stroke operator, since that operator
        // paints the current path with whatever state is in force at that moment.
        applyLineStyle(style);
        context.applyStrokeColorToGraphics(color);
        context.getGraphics().stroke(false);
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#fill(com.ixleza.pdfdoc.generating.rendering.PdfFillMethod, com.ixleza.pdfdoc.generating.color.PdfColor)
     */
    @Override
    public void fill(PdfFillMethod fillMethod, PdfColor color)
    {
        if (color == null)
            throw new IllegalArgumentException(messages[0]);
        requireActive();
        context.applyFillColorToGraphics(color);
        // Any fillMethod other than EVEN_ODD, including null, passes false to the graphics fill.
        context.getGraphics().fill(fillMethod == PdfFillMethod.EVEN_ODD);
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#fillAndStroke(com.ixleza.pdfdoc.generating.rendering.PdfFillMethod, com.ixleza.pdfdoc.generating.color.PdfColor, com.ixleza.pdfdoc.generating.rendering.PdfLineStyle, com.ixleza.pdfdoc.generating.color.PdfColor)
     */
    @Override
    public void fillAndStroke(PdfFillMethod fillMethod,
            PdfColor fillColor, PdfLineStyle lineStyle, PdfColor strokeColor)
    {
        if (lineStyle == null)
            throw new IllegalArgumentException(messages[17]);
        if (fillColor == null)
            throw new IllegalArgumentException(messages[16]);
        if (strokeColor == null)
            throw new IllegalArgumentException(messages[15]);
        requireActive();
        // Fill color, line style and stroke color are all set before the single fillStroke
        // operator, which paints the current path with both; the even-odd flag is derived as in
        // fill.
        context.applyFillColorToGraphics(fillColor);
        applyLineStyle(lineStyle);
        context.applyStrokeColorToGraphics(strokeColor);
        context.getGraphics().fillStroke(
                false,
                (fillMethod == PdfFillMethod.EVEN_ODD));
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#clip(com.ixleza.pdfdoc.generating.rendering.PdfFillMethod)
     */
    @Override
    public void clip(PdfFillMethod fillMethod)
    {
        // Delegates with autoFlush set to false.
        clip(fillMethod, false);
    }

    /**
     * Clip.
     *
     * @param fillMethod the fill method
     * @param autoFlush the auto flush
     */
    @Override
    public void clip(PdfFillMethod fillMethod, boolean autoFlush)
    {
        requireActive();
        // As in fill, only EVEN_ODD makes the first argument true; autoFlush is passed through
        // unchanged.
        context.getGraphics().clip(fillMethod == PdfFillMethod.EVEN_ODD,
                autoFlush);
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#end()
     */
    @Override
    public void end()
    {
        // An unmatched end throws instead of letting the depth go negative.
        if (!isDrawing())
            throw new PdfException(messages[9]);
        nestingDepth--;
        // Notifies the renderer only when this end closes the outermost begin.
        if (!isDrawing())
            context.drawingSurfaceEnded();
    }


    /**
     * Apply line style.
     *
     * @param style the style
     */
    private void applyLineStyle(PdfLineStyle style)
    {
        if (style == null)
            throw new IllegalArgumentException(messages[12]);
        // Each property is compared with the cached line style in the graphics state and written
        // only when it differs. The cache is updated together with the operator, so it keeps
        // matching what has been written; stroking twice with width 2 writes setLineWidth once.
        if (context.getGState().getLineStyle().getCapStyle() != style
                .getCapStyle())
        {
            context.getGState().getLineStyle()
                    .setCapStyle(style.getCapStyle());
            context.getGraphics().setLineCap(
                    style.getCapStyle().toMLLineCapStyle());
        }
        if (context.getGState().getLineStyle().getJoinStyle() != style
                .getJoinStyle())
        {
            context.getGState().getLineStyle()
                    .setJoinStyle(style.getJoinStyle());
            context.getGraphics().setLineJoin(
                    style.getJoinStyle().toMLLineJoinStyle());
        }
        if (context.getGState().getLineStyle().getMiterLimit() != style
                .getMiterLimit())
        {
            context.getGState().getLineStyle()
                    .setMiterLimit(style.getMiterLimit());
            context.getGraphics().setMiterLimit(style.getMiterLimit());
        }
        if (context.getGState().getLineStyle().getWidth() != style.getWidth())
        {
            context.getGState().getLineStyle().setWidth(style.getWidth());
            context.getGraphics().setLineWidth(style.getWidth());
        }
        // The dash settings come last and use their own comparison, because the pattern is an
        // array that must be compared element by element.
        applyDashPattern(style.getDashPattern(), style.getDashPhase());
    }
    
    /**
     * Apply dash pattern.
     *
     * @param pattern the pattern
     * @param phase the phase
     */
    private void applyDashPattern(double[] pattern, int phase)
    {
        // Writing is skipped only when the phase and every element of the pattern match the cached
        // values.
        if ((context.getGState().getLineStyle().getDashPhase() == phase)
                && !dashPatternsDiffer(pattern,
                        context.getGState().getLineStyle().getDashPattern()))
        {
            return;
        }
        // A copy is stored, so later changes to the caller's array cannot make the cache disagree
        // with what was written.
        double[] clone = Arrays.copyOf(pattern, pattern.length);
        context.getGraphics().setDashPattern(clone, phase);
        context.getGState().getLineStyle().setDashPhase(phase);
        context.getGState().getLineStyle().setDashPattern(clone);
    }

    /**
     * Dash patterns differ.
     *
     * @param p1 the p1
     * @param p2 the p2
     * @return true, if successful
     */
    private boolean dashPatternsDiffer(double[] p1, double[] p2)
    {
        // Lengths are compared first, which also keeps the loop index valid for p1. Elements are
        // compared with !=, so a NaN entry always counts as different.
        if (p1.length != p2.length)
            return true;
        for (int i = 0; i < p2.length; ++i)
        {
            if (p1[i] != p2[i])
                return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#applyTransformation(com.ixleza.pdfdoc.geometry.PdfTransform)
     */
    @Override
    public void applyTransformation(PdfTransform transform)
    {
        // Identity transforms are dropped so that no redundant operator is written. Any other
        // transform is both emitted and concatenated into the cached CTM, keeping the two in step.
        if (transform.isIdentity())
            return;
        context.getGraphics().transform(transform);
        context.getGState().getCTM().concat(transform);
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#placeImage(java.lang.String, java.lang.String, com.ixleza.pdfdoc.geometry.PdfPoint)
     */
    @Override
    public void placeImage(String shortName, String colorSpaceName,
            PdfPoint location)
    {
        // The lookup here serves only to read the image's width and height, which become the
        // bounds size; the bounds overload then looks the image up again.
        PdfImageResource imageResource = context.getGlobalResources()
                .getImages().get(shortName);
        if (imageResource == null)
            throw new PdfException(messages[21] + shortName);
        placeImage(shortName, colorSpaceName, new PdfBounds(location.getX(),
                location.getY(), imageResource.getImageInfo()
                        .getWidth(), imageResource.getImageInfo().getHeight()));
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#placeImage(java.lang.String, java.lang.String, com.ixleza.pdfdoc.geometry.PdfBounds)
     */
    @Override
    public void placeImage(String shortName, String colorSpaceName,
            PdfBounds bounds)
    {
        PdfImageResource imageResource = context.getGlobalResources()
                .getImages().get(shortName);
        if (imageResource == null)
            throw new PdfException(messages[3] + shortName);
        // Image XObjects are painted into the unit square, so scaling by the bounds size maps them
        // onto the bounds, and entries 4 and 5 receive the lower-left corner as the translation.
        // For example, left 10, bottom 20, width 100 and height 50 covers x from 10 to 110 and y
        // from 20 to 70.
        PdfTransform newCTM = PdfTransform.scale(bounds.getWidth(),
                bounds.getHeight());
        newCTM.getMatrix()[4] = bounds.getLeft();
        newCTM.getMatrix()[5] = bounds.getBottom();
        placeImageResource(shortName, imageResource, colorSpaceName, newCTM);
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#placeImage(java.lang.String, java.lang.String, com.ixleza.pdfdoc.geometry.PdfTransform)
     */
    @Override
    public void placeImage(String shortName, String colorSpaceName,
            PdfTransform placementMatrix)
    {
        // The caller's matrix is used as given, so it must already include the scaling to the
        // desired size.
        PdfImageResource imageResource = context.getGlobalResources()
                .getImages().get(shortName);
        if (imageResource == null)
            throw new PdfException(messages[8] + shortName);
        placeImageResource(shortName, imageResource, colorSpaceName,
                placementMatrix);
    }

    /**
     * Place image resource.
     *
     * @param shortName the short name
     * @param imageResource the image resource
     * @param colorSpaceName the color space name
     * @param placementMatrix the placement matrix
     */
    private void placeImageResource(String shortName,
            PdfImageResource imageResource, String colorSpaceName,
            PdfTransform placementMatrix)
    {
        // A non-invertible placement draws nothing, as it does for paths and rectangles.
        if (!placementMatrix.isInvertable())
            return;
        PdfTransform inverseMatrix = placementMatrix.getInverse();
        applyTransformation(placementMatrix);
        // The color space and image are registered with the renderer before xObject is written,
        // and the operator uses the returned resource name rather than shortName.
        context.referToColorSpace(colorSpaceName);
        String resourceName = context.referToImage(shortName);
        context.getGraphics().xObject(resourceName);
        applyTransformation(inverseMatrix);
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#placeTemplate(java.lang.String, com.ixleza.pdfdoc.geometry.PdfPoint)
     */
    @Override
    public void placeTemplate(String shortName, PdfPoint location)
    {
        // Bounds built from the template's own size give a scale of 1 in the bounds overload, so
        // this placement is a pure translation to location.
        PdfTemplateResource templateResource = context
                .getGlobalResources().getTemplates().get(shortName);
        if (templateResource == null)
        {
            throw new PdfException(messages[1] + shortName);
        }
        placeTemplate(shortName,
                new PdfBounds(location.getX(), location.getY(),
                        templateResource.getTemplate().getBounds()
                                .getWidth(), templateResource.getTemplate()
                                .getBounds().getHeight()));
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#placeTemplate(java.lang.String, com.ixleza.pdfdoc.geometry.PdfBounds)
     */
    @Override
    public void placeTemplate(String shortName, PdfBounds bounds)
    {
        PdfTemplateResource templateResource = context
                .getGlobalResources().getTemplates().get(shortName);
        if (templateResource == null)
        {
            throw new PdfException(messages[14] + shortName);
        }
        PdfBounds extents = templateResource.getTemplate().getBounds();
        // The scale is the target size divided by the template size. A 100 by 50 template placed
        // in 200 by 25 bounds scales by 2 horizontally and 0.5 vertically, then moves to the
        // bounds' lower-left corner.
        PdfTransform newCTM = PdfTransform.scale(bounds.getWidth()
                / extents.getWidth(), bounds.getHeight() / extents.getHeight());
        newCTM.getMatrix()[4] = bounds.getLeft();
        newCTM.getMatrix()[5] = bounds.getBottom();
        placeTemplateResource(shortName, templateResource, newCTM);
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#placeTemplate(java.lang.String, com.ixleza.pdfdoc.geometry.PdfTransform)
     */
    @Override
    public void placeTemplate(String shortName, PdfTransform placementMatrix)
    {
        PdfTemplateResource templateResource = context.getGlobalResources()
                .getTemplates().get(shortName);
        if (templateResource == null)
        {
            throw new PdfException(messages[2] + shortName);
        }
        placeTemplateResource(shortName, templateResource, placementMatrix);
    }

    /**
     * Place template resource.
     *
     * @param shortName the short name
     * @param templateResource the template resource
     * @param placementMatrix the placement matrix
     */
    private void placeTemplateResource(String shortName,
            PdfTemplateResource templateResource, PdfTransform placementMatrix)
    {
        // Uses the same apply, draw and undo sequence as images, but without a color space
        // reference.
        if (!placementMatrix.isInvertable())
            return;
        PdfTransform inverseMatrix = placementMatrix.getInverse();
        applyTransformation(placementMatrix);
        String resourceName = context.referToTemplate(shortName);
        context.getGraphics().xObject(resourceName);
        applyTransformation(inverseMatrix);
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#beginMarkedContent(java.lang.String)
     */
    @Override
    public void beginMarkedContent(String tag)
    {
        // Marked-content calls write straight to the graphics object and never consult the nesting
        // depth; pairing each begin with an end is left to the caller.
        if (tag == null)
            throw new IllegalArgumentException(messages[4]);
        context.getGraphics().BMC(tag);
    }

    /* (non-Javadoc)
     * @see com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface#endMarkedContent()
     */
    @Override
    public void endMarkedContent()
    {
        context.getGraphics().EMC();
    }

    /**
     * Exception message table, indexed by the numbers used in the checks above; the
     * missing-resource messages have the short name appended.
     */
    private static final String[] messages;

    static
    {
        // Filled once at class load with 22 entries, which covers the highest index used above,
        // 21.
        String[] decoded = new String[22];
        for (int i = 0; i < decoded.length; i++)
        {
            decoded[i] = decode("");
        }
        messages = decoded;
    }

    /**
     * Decodes a stored message by XOR-ing each character with a key that
     * cycles every five positions.
     *
     * @param encoded the encoded message
     * @return the decoded message
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key depends only on the position modulo 5, so positions 2 and 7 both use the
            // third key, 24.
            switch (i % 5)
            {
            case 0:
                key = 33;
                break;
            case 1:
                key = 49;
                break;
            case 2:
                key = 24;
                break;
            case 3:
                key = 16;
                break;
            default:
                key = 69;
                break;
            }
            // XOR with the same key twice restores a character, so this single routine maps text
            // in both directions.
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned, so equal strings share one instance.
        return new String(chars).intern();
    }
}
