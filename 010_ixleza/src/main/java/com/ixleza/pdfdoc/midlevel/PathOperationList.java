package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PathAction;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * Mutable list of path operations that tracks the current point.
 *
 */

@AtalaInternal
public class PathOperationList extends ArrayList<PdfPathOperation> {

  private static final long serialVersionUID = 1L;
  private PdfPoint currentPoint;

  public PathOperationList() {
    super();
  }

  /**
   * Copies the list and the current point, so later moves on either list leave the other alone;
   * the operations themselves are shared.
   */
  public PathOperationList(PathOperationList path) {
    super();
    for (PdfPathOperation op : path) {
      add(op);
    }
    this.currentPoint = path.getCurrentPoint();
  }

  /**
   * Sets the current point to the given x & y.
   * 
   * @param x
   * @param y
   * @throws PdfException
   */
  public void moveTo(double x, double y) {
    moveTo(new PdfPoint(x, y));
  }

  /**
   * Sets the current point to the given point.
   * 
   * @param point
   * @throws PdfException
   */
  public void moveTo(PdfPoint point) {
    try {
      // A move right after another move replaces it. E.g. moveTo(0,0) then moveTo(5,5) leaves a
      // single MOVE to (5,5).
      if (size() > 0) {
        PathAction action = get(size() - 1).getAction();
        if (action == PathAction.MOVE) {
          remove(size() - 1);
        }
      }
    } catch (PdfException e) {
      throw (e);
    }

    add(PdfPathOperation.moveTo(point));
    currentPoint = point;
  }

  /**
   * Extends the current path from the current point to the given x & y.
   * 
   * @param x
   * @param y
   * @throws PdfException
   */
  public void lineTo(double x, double y) {
    lineTo(new PdfPoint(x, y));
  }

  /**
   * Extends the current path from the current point to the given point.
   * 
   * @param point
   * @throws PdfException
   */
  public void lineTo(PdfPoint point) {
    try {
      // Throws until a current point exists, e.g. on a new or initialized list.
      if (currentPoint == null) {
        throw new PdfException(messages[1]);
      }
    } catch (PdfException e) {
      throw (e);
    }

    add(PdfPathOperation.lineTo(point));
    currentPoint = point;
  }

  /**
   * Closes the current path if it is open.
   * 
   * @throws PdfException
   */
  public void closePath() {
    try {
      // Closing an empty list, or one that is already closed, adds nothing.
      if (size() == 0) {
        return;
      }
    } catch (PdfException e) {
      throw (e);
    }

    try {
      if (get(size() - 1).getAction() == PathAction.CLOSE) {
        return;
      }
    } catch (PdfException e) {
      throw (e);
    }

    add(PdfPathOperation.close());

    try {
      // The current point returns to the start of the subpath.
      for (int i = size() - 2; i >= 0; i--) {
        if (get(i).getAction() == PathAction.MOVE) {
          currentPoint = get(i).getPoints().get(0);
          break;
        }
      }
 
      // When no MOVE is found the current point stays as it was; this throws only if it is still
      // null, and by then the close has already been added.
      if (currentPoint == null) {
        throw new PdfException(messages[2]);
      }
    } catch (PdfException e) {
      throw (e);
    }
  }

  public void curveTo(double x1, double y1, double x2, double y2, double x3,
      double y3) {
    curveTo(new PdfPoint(x1, y1), new PdfPoint(x2, y2), new PdfPoint(x3, y3));
  }

  public void curveTo(PdfPoint point1, PdfPoint point2, PdfPoint point3) {

    try {
      // Same rule as lineTo; the last control point becomes the current point.
      if (currentPoint == null) {
        throw new PdfException(messages[0]);
      }
    } catch (PdfException e) {
      throw (e);
    }

    add(PdfPathOperation.curveTo(point1, point2, point3));
    currentPoint = point3;
  }

  /**
   * After this the next drawing has to start with moveTo.
   */
  public void initialize() {
    clear();
    currentPoint = null;
  }

  public PdfPoint getCurrentPoint() {
    return currentPoint;
  }
  private static final String[] messages;
  static {
String[] decoded = new String[3];
String[] encoded = { "", "", "" };
for (int k = 0; k < encoded.length; ++k) {
char[] data = encoded[k].toCharArray();
for (int i2 = 0, n = data.length; i2 < n; ++i2) {
int t = 4;
switch (i2 % 5) {
case 0:
   t = 42;
   break;
case 1:
   t = 109;
   break;
case 2:
   t = 70;
   break;
case 3:
   t = 98;
   break;
default:
   t = 9;
   break;
}
data[i2] = (char)(t ^ (int)data[i2]);
}
decoded[k] = new String(data).intern();
}
messages = decoded;
}

}
