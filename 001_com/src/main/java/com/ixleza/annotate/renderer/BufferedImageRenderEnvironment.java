/*
 * Renders onto an in-memory BufferedImage. The constructor caches the image's Graphics2D, size and
 * a fixed resolution of 96 by 96 dots per inch, and the getters return these cached values.
 * setRenderColorSpace swaps in a converted copy of the image and recomputes all cached state.
 * Callers therefore need to fetch the graphics and the image again after that call.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class BufferedImageRenderEnvironment
  implements RenderEnvironment
{
  private BufferedImage image;
  private Graphics2D graphics;
  private int width;
  private int height;
  private Dpi resolution;
  
  public BufferedImageRenderEnvironment (BufferedImage myImage) {
    // A null image is rejected at once, so every other method can rely on image being set.
    if (myImage == null)
      throw new IllegalArgumentException(strings[1]); 
    this.image = myImage;
    this.graphics = (Graphics2D)this.image.getGraphics();
    this.width = this.image.getWidth();
    this.height = this.image.getHeight();
    // The resolution is not read from the image; it is always this default.
    this.resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
  }
  
  @Override
  public Graphics2D getGraphics() {
    return this.graphics;
  }

  
  @Override
  public int getWidth() {
    return this.width;
  }
  
  @Override
  public int getHeight() {
    return this.height;
  }
  
  @Override
  public Dpi getResolution() {
    return this.resolution;
  }

  
  public BufferedImage getImage() {
    return this.image;
  }
  
  @Override
  public int getRenderColorSpace() {
    if (image != null) {
      // Returns a BufferedImage TYPE_ constant, the same kind of value setRenderColorSpace
      // accepts.
      return image.getType();
    }
    throw new NullPointerException(strings[0]);
  }
  @Override
  public void setRenderColorSpace(int colorspace) {
    // The BufferedImage constructor throws IllegalArgumentException for an unknown image type, and
    // in that case the current image stays in place.
    BufferedImage c = new BufferedImage(getWidth(), getHeight(), colorspace);
    Graphics g = c.getGraphics();
    // Copying the old pixels keeps content already drawn. A null observer is enough because a
    // BufferedImage is fully loaded.
    g.drawImage(image, 0, 0, null);
    this.image = c;
    // The new Graphics2D draws on the new image, so a graphics object fetched before this call
    // still targets the discarded image.
    this.graphics = (Graphics2D)this.image.getGraphics();
    this.width = this.image.getWidth();
    this.height = this.image.getHeight();
    this.resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
  }
  
  /**
   * Message texts used by the checks above; filled once while the class loads.
   */
  private static final String[] strings;
	static {
		String[] decoded = new String[2];
		int slot = 0;
		String encoded = "";
		int stage = -1;
		outer:
		while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			boolean pending = length == 1;
			while (true) {
				if (pending) {
					int key;
					switch (index % 5) {
						case 0: key = 65; break;
						case 1: key = 65; break;
						case 2: key = 2; break;
						case 3: key = 24; break;
						default: key = 17; break;
					}
					chars[index] = (char) (chars[index] ^ key);
					index++;
					pending = false;
					continue;
				}
				if (length <= index) {
					decoded[slot] = new String(chars).intern();
					switch (stage) {
						case 0: strings = decoded; break outer;
						default: slot = 1; encoded = ""; stage = 0; continue outer;
					}
				}
				pending = true;
			}
		}
	}


}
