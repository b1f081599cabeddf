/*
 * Wraps a Line2D.Double between two endpoints as a drawable component whose color is the outline
 * and whose fill is set empty by the constructors and by setColor. The endpoint getters map the
 * stored points through mainAF, so they report transformed positions rather than the raw
 * coordinates.
 */
package jlab.graphics;

import java.awt.Color;
import java.awt.geom.Line2D;

public class DLine extends DComponent implements Cloneable
{
   
   // CONSTRUCTORS -------------------------------------------------------------------------------------------------------
   
   protected DLine() {
      
   }
   
   public DLine(DPoint p1, DPoint p2)
   {
      this (p1.getX_d (), p1.getY_d (), p2.getX_d (), p2.getY_d ());
   }
   
   public DLine(double x1, double y1, double x2, double y2) {
      this(x1, y1, x2, y2, Color.BLACK);
   }
   
   /**
    * Fill stays null and col becomes the outline color.
    */
   public DLine(double x1, double y1, double x2, double y2, Color col) {
      component = new Line2D.Double(x1, y1, x2, y2);
      this.setColor(null, col);
   }
   
   // METHODS ------------------------------------------------------------------------------------------------------------
   
   /**
    * DLine doesn't have a meaningful fill color, so this method sets the line color
    * and leaves the fill color empty.
    * @param col the color this line will be colored
    */
   @Override
   public void setColor(Color col) {
      this.setColor(null, col);
   }
   
   public void setLine (DPoint p1, DPoint p2) {
      // Builds a new Line2D from the points' double coordinates instead of editing the current
      // one.
      component = new Line2D.Double (p1.getX_d (), p1.getY_d (),
         p2.getX_d (), p2.getY_d ());
   }
   
   // GETTERS AND SETTERS ------------------------------------------------------------------------------------------------
   
   public int getX1() {
      Line2D.Double line = (Line2D.Double) component;
      // Maps the stored endpoint through mainAF into a new point, then rounds: 2.5 becomes 3 and
      // -2.5 becomes -2, since Math.round rounds halves up.
      return (int) Math.round(mainAF.transform(line.getP1(), null).getX());
   }
   
   public int getY1() {
      Line2D.Double line = (Line2D.Double) component;
      return (int) Math.round(mainAF.transform(line.getP1(), null).getY());
   }
   
   public int getX2() {
      Line2D.Double line = (Line2D.Double) component;
      return (int) Math.round(mainAF.transform(line.getP2(), null).getX());
   }
   
   public int getY2() {
      Line2D.Double line = (Line2D.Double) component;
      return (int) Math.round(mainAF.transform(line.getP2(), null).getY());
   }
}
