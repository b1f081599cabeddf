/*
 * Draws an ellipse annotation in two steps. The public renderAnnotation checks the data type,
 * keeps the data and its ellipse in fields, then hands control to the base class. The no-argument
 * hooks read those fields to draw the shadow, fill and outline and to report the colour spaces
 * involved.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.EllipseData;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.io.IOException;

public class EllipseRenderingEngine
  extends AnnotationRenderingEngine
{
  /**
   * Per-call state set by the public renderAnnotation and read by the hooks, so the fields
   * describe only the most recent annotation.
   */
  protected EllipseData _data;
  protected Shape _shape;
  
  @Override
  public void renderAnnotation (AnnotationData data, RenderEnvironment dest) 
    throws IOException {
    try {
      // Any data that is not an EllipseData is reported as IllegalArgumentException instead of a
      // cast failure.
      _data = (EllipseData) data;
    } catch (ClassCastException ce) {
      throw new IllegalArgumentException (strings);
    }
    // The ellipse fills the frame that starts at the bounds origin and has the annotation's width
    // and height.
    _shape = new Ellipse2D.Double(_data.getBounds().x, _data.getBounds().y, _data.getWidth(),_data.getHeight());
    super.renderAnnotation (data, dest);
   
  }
  
  @Override
  protected void renderShadow() {
    Ellipse2D shadow = new Ellipse2D.Double(_data.getBounds().x, _data.getBounds().y, _data.getWidth(),_data.getHeight());
    try {
      if (_data.getShadow() != null) {
        if (_data.getShadowOffset() != null) {
          // The shadow keeps the ellipse's size and moves by the offset. For example, a bounds
          // origin of (10,20) with an offset of (3,4) frames it at (13,24). No shadow is drawn
          // unless both the shadow and the offset are non-null.
          shadow.setFrame(_data.getBounds().x + _data.getShadowOffset().x, _data.getBounds().y + _data.getShadowOffset().y, _data.getWidth(),_data.getHeight());
          drawFill(shadow, _data.getShadow());
          shadow.setFrame(_data.getBounds().x, _data.getBounds().y, _data.getWidth(),_data.getHeight());  
        }   
      }
    } catch (ClassCastException ce) {
      throw ce; 
    }
  }
  
  @Override
  protected void renderAnnotation() {
    // The fill is drawn before the outline, so the outline stays visible on top.
    drawFill(_shape, _data.getFill());
    drawOutline(_shape, _data.getOutline());
  }
  
  @Override
  protected int[] getAnnotationClrs() {
    // Entry 0 is the fill colour's space and entry 1 the outline colour's.
    int[] ints = new int[2];
    ints[0] = getColorSpace (_data.getFill().getColor());
    ints[1] = getColorSpace (_data.getOutline().getColor());
    return ints;
  }
  
  /**
   * Message text used above; fixed once while the class loads.
   */
  private static final String strings;
  static {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int index = 0;
    boolean pending = length == 1;
    while (true) {
      if (pending) {
        int key;
        switch (index % 5) {
          case 0: key = 124; break;
          case 1: key = 4; break;
          case 2: key = 3; break;
          case 3: key = 75; break;
          default: key = 105; break;
        }
        chars[index] = (char) (chars[index] ^ key);
        index++;
        pending = false;
        continue;
      }
      if (length <= index) {
        strings = new String(chars).intern();
        break;
      }
      pending = true;
    }
  }
}
