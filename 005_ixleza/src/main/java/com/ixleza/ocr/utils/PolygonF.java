package com.ixleza.ocr.utils;

import java.awt.geom.Rectangle2D;

/**
 * A polygon of points with float coordinates.
 */
public class PolygonF
{
    private PointF[] points;

    public PolygonF(PointF[] points)
    {
        this.points = points;
    }

    /**
     * Gets the smallest axis-aligned rectangle that holds every point.
     */
    public Rectangle2D.Float getBounds()
    {
        // An empty polygon gives a zero rectangle at the origin. Without this check, the loop
        // would leave min at MAX_VALUE and produce a hugely negative width.
        if (points.length == 0)
        {
            return new Rectangle2D.Float();
        }
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
        // The negative of MAX_VALUE is needed, because Float.MIN_VALUE is the smallest positive
        // float and would wrongly cap negative coordinates.
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (PointF p : points)
        {
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }
        // For example, (10,20), (40.4,22), (38,60) and (8,58) give x 8 and width about 32.4, y 20
        // and height 40.
        return new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * True if the polygon is the four corners of its bounds, in order around them.
     */
    public boolean isRectangular()
    {
        if (points.length != 4)
        {
            return false;
        }
        PointF a = points[0], b = points[1], c = points[2], d = points[3];
        // Accepts a first edge that is either horizontal or vertical, with each later edge
        // turning. Comparisons are exact, so a corner off by any amount fails, and so does (0,0),
        // (1,1), (1,0), (0,1).
        return (a.getY() == b.getY() && b.getX() == c.getX() && c.getY() == d.getY() && d.getX() == a.getX())
            || (a.getX() == b.getX() && b.getY() == c.getY() && c.getX() == d.getX() && d.getY() == a.getY());
    }
}
