package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationFont;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.imaging.Color;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws one kind of annotation on a render environment with Java2D.
 * Nothing is drawn for a null brush or pen, nor for a colour with alpha 0.
 */
public abstract class AnnotationRenderingEngine
{
  private RenderEnvironment env;
  private Graphics2D graphics;

  /**
   * Render the annotation: the environment is raised to the colour space its
   * colours need, then the shadow and the annotation are drawn with the
   * annotation's transform, rotation and mirroring.
   *
   * @param data The annotation.
   * @param dest The environment to draw on.
   * @throws IOException The annotation could not be drawn.
   */
  public void renderAnnotation (AnnotationData data, RenderEnvironment dest)
    throws IOException {
    // Starts at the lowest rank, so an annotation with no colours needs nothing beyond binary.
    int needed = BufferedImage.TYPE_BYTE_BINARY;
    for (int clr : getAnnotationClrs()) {
      // Codes missing from rank, TYPE_INT_ARGB and TYPE_4BYTE_ABGR among them, rank as colour with
      // alpha.
      if (rank(clr) > rank(needed))
        needed = clr;
    }
    // The environment is only ever raised, never lowered, so earlier annotations keep their
    // colours.
    if (rank(dest.getRenderColorSpace()) < rank(needed))
      dest.setRenderColorSpace(needed);
    // Kept in fields for the draw helpers, so one engine must not render two annotations at once.
    env = dest;
    graphics = dest.getGraphics();
    // Restored in finally, so a failed annotation does not shift the ones drawn after it.
    AffineTransform saved = graphics.getTransform();
    try {
      // Later calls act first on the coordinates: shapes are mirrored, then rotated, then the data
      // transform is applied.
      if (data.getTransform() != null)
        graphics.transform(data.getTransform());
      Rectangle2D.Double bounds = data.getBounds();
      graphics.rotate(Math.toRadians(data.getRotation()), bounds.getCenterX(), bounds.getCenterY());
      if (data.isMirroredHorizontally() || data.isMirroredVertically()) {
        // Translating to the centre, scaling by -1 and translating back mirrors about the centre,
        // so the bounds stay in place.
        graphics.translate(bounds.getCenterX(), bounds.getCenterY());
        graphics.scale(data.isMirroredHorizontally() ? -1 : 1, data.isMirroredVertically() ? -1 : 1);
        graphics.translate(-bounds.getCenterX(), -bounds.getCenterY());
      }
      // The shadow goes first so the annotation paints over it.
      renderShadow();
      renderAnnotation();
    } finally {
      graphics.setTransform(saved);
    }
  }

  protected abstract void renderShadow();

  protected abstract void renderAnnotation() throws IOException;

  /**
   * The colour spaces (BufferedImage.TYPE_* codes) the colours of the
   * annotation need.
   */
  protected abstract int[] getAnnotationClrs();

  // order of the colour spaces: binary < gray < colour < colour with alpha
  private static int rank(int colorspace) {
    switch (colorspace) {
      case BufferedImage.TYPE_BYTE_BINARY: return 0;
      case BufferedImage.TYPE_BYTE_GRAY:
      case BufferedImage.TYPE_USHORT_GRAY: return 1;
      case BufferedImage.TYPE_INT_RGB:
      case BufferedImage.TYPE_INT_BGR:
      case BufferedImage.TYPE_3BYTE_BGR:
      case BufferedImage.TYPE_USHORT_565_RGB:
      case BufferedImage.TYPE_USHORT_555_RGB:
      case BufferedImage.TYPE_BYTE_INDEXED: return 2;
      default: return 3;
    }
  }

  /**
   * The lowest colour space (BufferedImage.TYPE_* code) that shows the colour:
   * binary for black, white and invisible colours, gray, colour, or colour
   * with alpha for a translucent colour.
   */
  protected int getColorSpace(Color color) {
    if (color == null || color.getA() == 0)
      return BufferedImage.TYPE_BYTE_BINARY;
    // Checked after alpha 0, so only partly transparent colours need alpha.
    if (color.getA() < 255)
      return BufferedImage.TYPE_4BYTE_ABGR;
    // Any unequal channel needs colour; only greys reach the tests below.
    if (color.getR() != color.getG() || color.getG() != color.getB())
      return BufferedImage.TYPE_3BYTE_BGR;
    // Pure black or white fits binary; a grey such as (128,128,128) needs gray.
    if (color.getR() == 0 || color.getR() == 255)
      return BufferedImage.TYPE_BYTE_BINARY;
    return BufferedImage.TYPE_BYTE_GRAY;
  }

  private static boolean visible(Color color) {
    return color != null && color.getA() != 0;
  }

  private static java.awt.Color toAwt(Color color) {
    return new java.awt.Color(color.getR(), color.getG(), color.getB(), color.getA());
  }

  protected void drawFill(Shape shape, AnnotationBrush brush) {
    if (brush == null || !visible(brush.getColor()))
      return;
    graphics.setColor(toAwt(brush.getColor()));
    graphics.fill(shape);
  }

  protected void drawOutline(Shape shape, AnnotationPen pen) {
    if (pen == null || !visible(pen.getColor()))
      return;
    graphics.setColor(toAwt(pen.getColor()));
    graphics.setStroke(new BasicStroke(pen.getWidth()));
    graphics.draw(shape);
  }

  /**
   * Draw the lines of the text from the location, inside the bounds less the
   * pen width. The font size is in points, at the resolution of the environment.
   */
  protected void drawText(String text, AnnotationFont font, AnnotationBrush brush, Rectangle2D.Double bounds,
      Point2D.Double location, float penWidth) {
    if (text == null || text.length() == 0 || font == null || brush == null || !visible(brush.getColor()))
      return;
    Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
    if (font.getName() != null && font.getName().length() > 0)
      attributes.put(TextAttribute.FAMILY, font.getName());
    // Points to pixels: 12 pt at 300 dpi is 12*300/72 = 50 px. Only the x resolution is used.
    attributes.put(TextAttribute.SIZE, (float) (font.getSize() * env.getResolution().getX() / 72));
    if (font.getBold())
      attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    if (font.getItalic())
      attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
    if (font.getUnderline())
      attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
    if (font.getStrikeout())
      attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
    Shape clip = graphics.getClip();
    // Inset by the pen width so text stays inside the outline.
    graphics.clip(new Rectangle2D.Double(bounds.x + penWidth, bounds.y + penWidth,
        bounds.width - 2 * penWidth, bounds.height - 2 * penWidth));
    graphics.setFont(new Font(attributes));
    graphics.setColor(toAwt(brush.getColor()));
    FontMetrics metrics = graphics.getFontMetrics();
    // The first baseline is one ascent below the inset top, so the first line starts right under
    // the outline.
    float y = (float) location.y + penWidth + metrics.getAscent();
    for (String line : text.split("\n")) {
      graphics.drawString(line, (float) location.x + penWidth, y);
      // getHeight is ascent plus descent plus leading.
      y += metrics.getHeight();
    }
    // Puts back the caller's clip, so the inset clip does not cut later drawing.
    graphics.setClip(clip);
  }

  protected void drawImage(BufferedImage image, int x, int y) {
    // No observer is needed: a BufferedImage is drawn at once.
    graphics.drawImage(image, x, y, null);
  }
}
