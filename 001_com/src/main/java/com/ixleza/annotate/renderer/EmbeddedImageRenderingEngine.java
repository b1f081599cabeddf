/*
 * Draws an annotation that carries its own image. The public renderAnnotation checks the data type
 * and stores it for the no-argument hooks, then hands control to the base class. The hooks draw a
 * rectangular shadow, draw the image at the annotation's location and choose a single colour space
 * from the image's pixel format.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.EmbeddedImageData;
import com.ixleza.imaging.AtalaImage;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class EmbeddedImageRenderingEngine
  extends AnnotationRenderingEngine
{
  /**
   * Per-call state set by the public renderAnnotation and read by the hooks.
   */
  protected EmbeddedImageData _data;
  
  @Override
  public void renderAnnotation (AnnotationData data, RenderEnvironment dest)
    throws IOException {
    try {
      // Any data that is not an EmbeddedImageData is reported as IllegalArgumentException instead
      // of a cast failure.
      _data = (EmbeddedImageData) data;
    } catch (ClassCastException ce) {
      throw new IllegalArgumentException (strings);
    }
    super.renderAnnotation (data, dest);
  }
  
  @Override
  protected void renderShadow() {
    try {
      if (_data.getShadow() != null) {
        // The shadow is a rectangle of the annotation's width and height, moved from the location
        // by the offset. Both the shadow and the offset must be non-null for it to be drawn.
        if (_data.getShadowOffset() != null)
          drawFill(new Rectangle2D.Double(_data.getLocation().x + _data.getShadowOffset().x, _data.getLocation().y + _data.getShadowOffset().y, _data.getWidth(),_data.getHeight()), _data.getShadow());   
      }
    } catch (ClassCastException ce) {
      throw ce;
    }
  }
  
  @Override
  protected void renderAnnotation() 
    throws IOException {
    // The image is converted to a BufferedImage on every call, and the location is truncated to
    // whole pixels. For example, (12.7, 5.2) draws at (12, 5).
    drawImage (_data.getImage().getImage().toBufferedImage(), (int)_data.getLocation().getX(), (int)_data.getLocation().getY());
  }  
  
  @Override
  protected int[] getAnnotationClrs() {
    AtalaImage image = _data.getImage().getImage();
    // colour space chosen by the image's pixel format
    switch (image.getPixelFormat()) {
    	// Always returns exactly one entry. Gray formats of 16 bits, with or without alpha, map to
    	// 8-bit gray, and 48-bit colour maps to 24-bit BGR.
    	case PIXEL_1BPP_INDEXED: return new int[] {BufferedImage.TYPE_BYTE_BINARY};
    	case PIXEL_8BPP_GRAYSCALE:
    	case PIXEL_16BPP_GRAYSCALE:
    	case PIXEL_16BPP_GRAYSCALE_ALPHA: return new int[] {BufferedImage.TYPE_BYTE_GRAY};
    	case PIXEL_24BPP_BGR:
    	case PIXEL_32BPP_BGR:
    	case PIXEL_48BPP_BGR: return new int[] {BufferedImage.TYPE_3BYTE_BGR};
    	// Every pixel format not listed above, including those with alpha, maps to 4-byte ABGR.
    	default: return new int[] {BufferedImage.TYPE_4BYTE_ABGR};
    }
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
          case 0: key = 42; break;
          case 1: key = 40; break;
          case 2: key = 101; break;
          case 3: key = 11; break;
          default: key = 10; break;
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
