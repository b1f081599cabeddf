/*
 * Draws a line of text as a rectangle component whose width and height follow the text's measured
 * size. Every public constructor ends at the private one at (0, 0), and setText changes color,
 * font and text together before refitting the bounds.
 */
package jlab.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;

public class DString extends DRectangle implements Cloneable {

   protected DString() {
   }

   public DString(long n) {
      this(Long.toString(n));
   }

   public DString(double n) {
      this(Double.toString(n));
   }

   public DString(String text) {
      this(text, 12);
   }

   public DString(String text, double fontSize) {
      this(text, fontSize, Color.BLACK);
   }

   public DString(String text, double fontSize, Color color) {
      this(text, "SansSerif", Font.PLAIN, fontSize, color);
   }

   public DString(String text, String fontFamily, int fontStyle, double fontSize, Color color) {
      this(0, 0, text, fontFamily, fontStyle, fontSize, color);
   }

   private DString(double x, double y, String text, String fontFamily, int fontStyle, double fontSize, Color color) {
      super(x, y, 0, 0, null);
      this.setText(text, fontFamily, fontStyle, fontSize, color);
      // The superclass constructor gave a black outline because no fill was passed; this clears
      // both so only the text shows.
      this.setColor(null, null);
      this.fitBounds();
   }
   
   @Override
   public Object clone() {
      return super.clone();
   }

   public void setText(String text, String fontFamily, int fontStyle,
           double fontSize, Color color) {
      // Current fill and outline are passed back unchanged, so only the text color changes.
      super.setColor(fillColor, lineColor, color);
      super.setFont(fontFamily, fontStyle, fontSize);
      super.setText(text);
      this.fitBounds();
      this.repaint();
   }

   // sizes the bounding rectangle to the text, keeping its position
   private void fitBounds() {
      final Rectangle2D r = component.getBounds2D();
      // Keeps the current x and y and takes width and height from the text, so a larger font grows
      // the box while its corner stays put.
      final Rectangle2D.Double newBounds = new Rectangle2D.Double(r.getX(), r.getY(), getTextWidth(), getTextHeight());
      ((Rectangle2D) component).setRect(newBounds);
   }
}
