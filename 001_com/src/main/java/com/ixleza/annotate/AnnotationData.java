package com.ixleza.annotate;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Base of all annotation data: location and size, rotation, transform,
 * mirroring and an optional drop shadow.
 */
public abstract class AnnotationData implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    private Point2D.Double _location = new Point2D.Double();
    private double _width;
    private double _height;
    private double _rotation;
    private AffineTransform _transform = new AffineTransform();
    private boolean _mirroredHorizontally;
    private boolean _mirroredVertically;
    private AnnotationBrush _shadow;
    private Point2D.Double _shadowOffset;

    /**
     * The bounds of the annotation: its location and size.
     *
     * @return A new rectangle with the bounds.
     */
    public Rectangle2D.Double getBounds() {
        return new Rectangle2D.Double(_location.x, _location.y, _width, _height);
    }

    public double getWidth() {
        return _width;
    }

    public void setWidth(double width) {
        _width = width;
    }

    public double getHeight() {
        return _height;
    }

    public void setHeight(double height) {
        _height = height;
    }

    public Point2D.Double getLocation() {
        // The live point, not a copy: changing it moves the annotation.
        return _location;
    }

    public void setLocation(Point2D.Double location) {
        _location = location;
    }

    /**
     * The rotation in degrees around the centre of the bounds.
     *
     * @return The rotation in degrees.
     */
    public double getRotation() {
        return _rotation;
    }

    public void setRotation(double rotation) {
        _rotation = rotation;
    }

    public AffineTransform getTransform() {
        return _transform;
    }

    public void setTransform(AffineTransform transform) {
        _transform = transform;
    }

    public boolean isMirroredHorizontally() {
        return _mirroredHorizontally;
    }

    public boolean isMirroredVertically() {
        return _mirroredVertically;
    }

    /**
     * Set whether the annotation is mirrored in the given direction.
     *
     * @param direction The direction.
     * @param mirrored True to mirror, false for no mirroring.
     */
    public void mirror(MirrorDirection direction, boolean mirrored) {
        // Any direction other than HORIZONTAL, null included, sets the vertical flag.
        if (direction == MirrorDirection.HORIZONTAL)
            _mirroredHorizontally = mirrored;
        else
            _mirroredVertically = mirrored;
    }

    /**
     * The brush of the drop shadow, null for no shadow.
     *
     * @return The shadow brush.
     */
    public AnnotationBrush getShadow() {
        return _shadow;
    }

    public void setShadow(AnnotationBrush shadow) {
        _shadow = shadow;
    }

    public Point2D.Double getShadowOffset() {
        return _shadowOffset;
    }

    public void setShadowOffset(Point2D.Double shadowOffset) {
        _shadowOffset = shadowOffset;
    }

    /**
     * Create a copy of this annotation; brushes, pens, locations and the
     * transform are copied too, so the copy can be changed on its own.
     *
     * @return The new annotation data.
     */
    @Override
    public AnnotationData clone() {
        AnnotationData data;
        try {
            // super.clone copies fields by reference, so every mutable field below must be
            // replaced or the copy would share it.
            data = (AnnotationData) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable.
            throw new IllegalStateException(e);
        }
        // Null fields stay null; the others get their own copy, so moving the clone leaves the
        // original in place.
        data._location = _location == null ? null : (Point2D.Double) _location.clone();
        data._transform = _transform == null ? null : (AffineTransform) _transform.clone();
        data._shadow = _shadow == null ? null : _shadow.clone();
        data._shadowOffset = _shadowOffset == null ? null : (Point2D.Double) _shadowOffset.clone();
        return data;
    }
}
