/*
 * Abstract base for page regions whose outline is a PolygonF. A Rectangle given to the constructor
 * or to setBounds becomes a four-corner polygon, and getBounds turns the polygon's floating-point
 * bounds back into an integer Rectangle by rounding. Both polygon-taking entry points reject null.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.utils.PointF;
import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public abstract class OcrRegion
{
    protected OcrRegion(PolygonF polygon)
    {
        if (polygon == null)
        {
            throw new IllegalArgumentException(strings[1]);
        }
        this.polygon = polygon;
    }
    
    protected OcrRegion(Rectangle rectangle)
    {
        setPolygonFromRectangle(rectangle);
    }
    
    public final Rectangle getBounds()
    {
        return toRectangle(polygon.getBounds());
    }
    
    public final void setBounds(Rectangle bounds)
    {
        setPolygonFromRectangle(bounds);
    }
    
    private void setPolygonFromRectangle(Rectangle bounds)
    {
        // Corners run top-left, top-right, bottom-right, bottom-left: Rectangle(10, 20, 30, 40)
        // becomes (10,20), (40,20), (40,60), (10,60).
        polygon = new PolygonF(new PointF[]
        {
            new PointF(bounds.getMinX(), bounds.getMinY()),
            new PointF(bounds.getMaxX(), bounds.getMinY()),
            new PointF(bounds.getMaxX(), bounds.getMaxY()),
            new PointF(bounds.getMinX(), bounds.getMaxY())
        });
    }
    
    private Rectangle toRectangle(Rectangle2D.Float rect)
    {
        // Each value is rounded on its own with Math.round, halves going up: bounds at x 1.4, y
        // 2.6 with width 3.5 and height 0.4 give Rectangle(1, 3, 4, 0).
        return new Rectangle((int)Math.round(rect.getMinX()),
                             (int)Math.round(rect.getMinY()),
                             (int)Math.round(rect.getWidth()),
                             (int)Math.round(rect.getHeight()));
    }    
    
    public final PolygonF getPolygonBounds()
    {
        return polygon;
    }
    
    public final void setPolygonBounds(PolygonF polygon)
    {
        if (polygon == null)
        {
            // Rejects null as the polygon constructor does, with strings[0] as the message.
            throw new IllegalArgumentException(strings[0]);
        }
        this.polygon = polygon;
    }
    
    public final boolean isRectangular()
    {
        return polygon.isRectangular();
    }
    
    private PolygonF polygon;

    private static final String[] strings =
    {
        decode(""),
        decode("")
    };

    /**
     * Reverses the XOR encoding of the embedded message strings.
     */
    private static String decode(String encoded)
    {
        // Each character is XORed with one of five keys chosen by its position modulo 5, and the
        // result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
