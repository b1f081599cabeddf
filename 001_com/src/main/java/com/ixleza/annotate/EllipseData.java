package com.ixleza.annotate;

/**
 * An ellipse filling the bounds of the annotation.
 */
public class EllipseData extends AnnotationData {
    private static final long serialVersionUID = 1L;
    private AnnotationBrush _fill;
    private AnnotationPen _outline;

    public EllipseData() {
    }

    public AnnotationBrush getFill() {
        return _fill;
    }

    public void setFill(AnnotationBrush fill) {
        _fill = fill;
    }

    public AnnotationPen getOutline() {
        return _outline;
    }

    public void setOutline(AnnotationPen outline) {
        _outline = outline;
    }

    @Override
    public EllipseData clone() {
        // super.clone already copies location, transform and shadow.
        EllipseData data = (EllipseData) super.clone();
        // The fill and outline get their own copies, so a change to the clone's brush or pen
        // leaves the original's alone.
        data._fill = _fill == null ? null : _fill.clone();
        data._outline = _outline == null ? null : _outline.clone();
        return data;
    }
}
