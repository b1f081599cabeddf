package jlab.graphics;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

public
class DRectangle
  extends DComponent implements Cloneable
{
  protected DRectangle ()
  {
  }

  public
  DRectangle(Rectangle2D r)
  {
    this (r.getX(), r.getY(), r.getWidth(), r.getHeight(), null);
  }

  public
  DRectangle(double width, double height)
  {
    this (width, height, null);
  }

  public
  DRectangle (double width, double height, Color col)
  {
    this (0, 0, width, height, col);
  }

  public
  DRectangle (double x, double y, double width, double height)
  {
    this (x, y, width, height, null);
  }

  public
  DRectangle (DPoint p1, DPoint p2)
  {
    // Works with the two corners in either order by taking the minimum corner and the absolute
    // sizes.
    this (Math.min (p1.getX_d (), p2.getX_d ()),
          Math.min (p1.getY_d (), p2.getY_d ()),
          Math.abs (p1.getX_d () - p2.getX_d ()),
          Math.abs (p1.getY_d () - p2.getY_d ()));
  }

  public DRectangle (double x, double y, double width, double height, Color col) {
    component = new Rectangle2D.Double(x, y, width, height);
    // Only one of fill and outline is set: a given colour fills, otherwise the outline is black.
    this.setColor(col, col == null ? Color.BLACK : null);   //black outline only if no fill color is given
  }
  
  
  @Override
  public Object clone() {
    return super.clone();
  }
  
  /**
   * Resizes this rectangle by scaling both its x-axis and y-axis to the specified factor.
   * @param factor the new scale factor, greater than 1 expands the size and less than one shrinks it
   */
  public void resize(double factor) {
     Rectangle2D.Double r = (Rectangle2D.Double) component;
     // The size scales around the top-left corner, which stays in place.
     r.setFrame(r.x, r.y, r.width * factor, r.height * factor);
  }
}
