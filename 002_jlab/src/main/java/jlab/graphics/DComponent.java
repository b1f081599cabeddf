package jlab.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.RectangularShape;

/**
 * Base of the drawable shapes: the shape is kept untransformed in component and drawn under
 * mainAF, filled with fillColor and outlined with lineColor (null draws nothing), with an optional
 * text at its top left corner.
 */
public abstract class DComponent implements Cloneable
{
   /**
    * One context for all components, identity transform, antialiased and with fractional metrics.
    * Text sizes do not depend on any screen.
    */
   private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

   protected Shape component;
   protected AffineTransform mainAF = new AffineTransform();
   protected boolean visible = true;
   protected Color fillColor;
   protected Color lineColor;
   protected Color textColor;
   protected Font font = new Font("SansSerif", Font.PLAIN, 12);
   protected String text;

   /**
    * Set by DWindow and null until the component is shown; repaint does nothing before that.
    */
   DWindow window;   // the window showing this component, if any

   // a given colour fills, the outline stays as it is
   public void setColor(Color col) {
      setColor(col, lineColor);
   }

   public void setColor(Color fill, Color line) {
      fillColor = fill;
      lineColor = line;
      repaint();
   }

   public void setColor(Color fill, Color line, Color textCol) {
      // The text colour is set first so the single repaint inside setColor already shows it.
      textColor = textCol;
      setColor(fill, line);
   }

   public void setFont(String family, int style, double size) {
      // deriveFont takes a float size, so sizes like 10.5 work; the Font constructor only takes an
      // int.
      font = new Font(family, style, 1).deriveFont((float) size);
      repaint();
   }

   public void setText(String text) {
      this.text = text;
      repaint();
   }

   public double getTextWidth() {
      return text == null ? 0 : font.getStringBounds(text, FRC).getWidth();
   }

   public double getTextHeight() {
      return text == null ? 0 : font.getLineMetrics(text, FRC).getHeight();
   }

   public void repaint() {
      if (window != null)
         window.repaint();
   }

   protected void drawOn(Graphics2D g2d) {
      if (!visible)
         return;
      // The untransformed shape stays as it is; the transformed copy is rebuilt on every paint.
      Shape s = mainAF.createTransformedShape(component);
      if (fillColor != null) {
         g2d.setColor(fillColor);
         g2d.fill(s);
      }
      if (lineColor != null) {
         g2d.setColor(lineColor);
         g2d.draw(s);
      }
      if (text != null && textColor != null) {
         // The text is drawn in the shape's own coordinates under mainAF. The old transform is put
         // back so later drawing is not affected.
         AffineTransform tx = g2d.getTransform();
         g2d.transform(mainAF);
         g2d.setFont(font);
         g2d.setColor(textColor);
         // The baseline sits one ascent below the shape's top, so the text's top meets the shape's
         // top edge.
         g2d.drawString(text, (float) component.getBounds2D().getX(),
               (float) (component.getBounds2D().getY() + font.getLineMetrics(text, FRC).getAscent()));
         g2d.setTransform(tx);
      }
   }

   // the copy gets its own shape and transform
   @Override
   public Object clone() {
      try {
         DComponent c = (DComponent) super.clone();
         c.mainAF = (AffineTransform) mainAF.clone();
         // super.clone is shallow. Only these three shape kinds get a copy; any other Shape stays
         // shared with the original.
         if (component instanceof RectangularShape)
            c.component = (Shape) ((RectangularShape) component).clone();
         else if (component instanceof Line2D)
            c.component = (Shape) ((Line2D) component).clone();
         else if (component instanceof Path2D)
            c.component = (Shape) ((Path2D) component).clone();
         return c;
      } catch (CloneNotSupportedException e) {
         // This cannot happen, since the class implements Cloneable.
         throw new InternalError(e);
      }
   }

   // position and size of the transformed shape's bounds
   public double getX_d() {
      return mainAF.createTransformedShape(component).getBounds2D().getX();
   }

   public double getY_d() {
      return mainAF.createTransformedShape(component).getBounds2D().getY();
   }

   public double getWidth_d() {
      return mainAF.createTransformedShape(component).getBounds2D().getWidth();
   }

   public double getHeight_d() {
      return mainAF.createTransformedShape(component).getBounds2D().getHeight();
   }

   public int getX() {
      // Math.round(double) returns a long, hence the cast. Halves round up: 2.5 gives 3, -2.5
      // gives -2.
      return (int) Math.round(getX_d());
   }

   public int getY() {
      return (int) Math.round(getY_d());
   }
}
