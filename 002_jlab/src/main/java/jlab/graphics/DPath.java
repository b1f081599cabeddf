/*
 * Builds an outline shape step by step in a GeneralPath, narrowing every coordinate to float.
 * Callers start a subpath with setTo and extend it with lineTo or quadTo.
 */
package jlab.graphics;

import java.awt.Color;
import java.awt.geom.GeneralPath;

public
class DPath
  extends DComponent
{
  public DPath ()
  {
    this (Color.BLACK);
  }
  
  // builds a closed polygon from consecutive x, y pairs
  public DPath (double... xy) {
    this(Color.BLACK);
    // The first pair is a moveTo and each later pair a lineTo, then closePath joins back to the
    // start. An odd count such as (0, 0, 5) throws at xy[i+1], and no values throws at xy[0].
    setTo (xy[0], xy[1]);
    for (int i=2; i< xy.length; i+=2) {
      lineTo (xy[i], xy[i+1]);
    }
    closePath();
  }

  public DPath (Color col)
  {
    setColor(null, col);
    component = new GeneralPath ();
  }
  
  @Override
  public Object clone() {
     return super.clone();
  }

  public void setTo (double x, double y)
  { 
    ((GeneralPath)component).moveTo ((float)x,(float)y);
  }
  
  public void lineTo (double x, double y)
  {
    ((GeneralPath) component).lineTo ((float)x, (float)y);
  }
  
  public void quadTo(double x1, double y1, double x2, double y2) {
     ((GeneralPath) component).quadTo((float)x1, (float)y1, (float)x2, (float)y2);
  }
  
  public void closePath ()
  {
    ((GeneralPath) component).closePath ();
  }
}
