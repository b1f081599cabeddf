package com.ixleza.annotate.renderer;

import com.ixleza.imaging.Dpi;

import java.awt.Graphics2D;

/**
 * A target annotations are rendered on.
 */
public interface RenderEnvironment
{
  Graphics2D getGraphics();

  int getWidth();

  int getHeight();

  /**
   * Only its x value is used, to scale font sizes in drawText.
   */
  Dpi getResolution();

  /**
   * The colour space of the target, as a BufferedImage.TYPE_* code.
   */
  int getRenderColorSpace();

  /**
   * Change the target to the given BufferedImage.TYPE_* colour space.
   */
  void setRenderColorSpace(int colorspace);
}
