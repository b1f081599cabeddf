/*
 * Models a point as a 1x1 rectangle at (x, y), filled with its color and given no outline.
 * Distance, angle, offset and random placement all work on the double coordinates.
 */
package jlab.graphics;

import java.awt.Color;
import java.awt.geom.Point2D;

public
class DPoint
  extends DRectangle implements Cloneable
{
  // CONSTRUCTORS ------------------------------------------------------------
  
  public DPoint ()
  {
    this (0, 0);
  }

  DPoint (Point2D p)
  {
    this (p.getX (), p.getY ());
  }

  public
  DPoint (DPoint p)
  {
    this (p.getX_d (), p.getY_d ());
  }
  
  public DPoint(double x, double y)
  {
    this(x, y, Color.BLACK);
  }

  public DPoint (double x, double y, Color col)
  {
    super (x, y, 1, 1, col);
    // Clears the outline: when col is null the superclass gives a black outline, and this removes
    // it.
    super.setColor(col, null);
  }
  
  @Override
  public Object clone() {
    return super.clone();
  }
  
  // METHODS -----------------------------------------------------------------

  public DPoint offset (double x, double y) {
    return new DPoint (getX_d() + x, getY_d() + y);
  }


  public
  double
  getDistance (DPoint p)
  {
    double dx, dy;
    dx = p.getX_d () - this.getX_d ();
    dy = p.getY_d () - this.getY_d ();
    return Math.sqrt (dx * dx + dy * dy);
  }

  public double getAngle(DPoint p) {
    double dx,dy,degree;
    // Differences run from p to this. atan only yields -90 to 90, so the branches below fold the
    // result into 0 to 360 by quadrant: this (0,0) and p (1,1) give dx=-1, dy=-1, atan 45, hence
    // 225. Equal points give NaN from 0/0.
    dx = getX_d () - p.getX_d ();
    dy = getY_d () - p.getY_d ();

    degree = Math.toDegrees(Math.atan(dy / dx));
    if (dx >= 0 && dy >= 0) {
      degree = Math.abs(degree);
    } else if (dx <= 0 && dy >= 0) {
      degree = 180 - Math.abs(degree);
    } else if (dx <= 0 && dy <= 0) {
      degree = 180 + Math.abs(degree);
    } else if (dx >= 0 && dy <= 0) {
      degree = 360 - Math.abs(degree);
    }

    return degree;
  }

  public static DPoint
  random (DRectangle region)
  {
    return new DPoint (region.getX_d ()      + Util.random (region.getWidth_d ()),
                    region.getY_d ()      + Util.random (region.getHeight_d ()));
  }
  
  public static DPoint
  random (double width, double height)
  {
    return new DPoint (Util.random (width), Util.random (height));
  }
  
  @Override
  public boolean
  equals(Object obj) {
    if(!(obj instanceof DPoint)) {
      return false;
    }
    
    DPoint p = (DPoint) obj;
    // Any non-DPoint, null included, is unequal; otherwise getX and getY are compared, not the _d
    // values.
    return (this.getX() == p.getX()) && (this.getY() == p.getY());
  }
}
