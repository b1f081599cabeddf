package com.ixleza.ocr.utils;

/**
 * A point with float coordinates.
 */
public class PointF
{
    private float x;
    private float y;

    public PointF(double x, double y)
    {
        // Narrowed to float, so 40.4 is stored as the nearest float and is not exact.
        this.x = (float)x;
        this.y = (float)y;
    }

    public final float getX()
    {
        return x;
    }

    public final float getY()
    {
        return y;
    }
}
