package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.internals.RegionUtil;

import java.awt.Rectangle;

/**
 * A command that works on a region of the source image. An empty region (the
 * default) is the whole image; a region is clipped to the image. The
 * destination image has the size of the region.
 */
public abstract class ImageRegionCommand extends ImageCommand {
	private Rectangle region = new Rectangle();

	/**
	 * Gets the region of the source the command works on.
	 */
	public Rectangle getRegion() {
		// Both the getter and the setter copy, so changing a caller's rectangle never changes the
		// stored region.
		return new Rectangle(region);
	}

	/**
	 * Sets the region of the source the command works on; empty means the whole image.
	 */
	public void setRegion(Rectangle value) {
		region = new Rectangle(value);
	}

	@Override
	protected Rectangle getActionRect(AtalaImage image) {
		// correctRect changes the rectangle in place. Working on a copy keeps the stored region,
		// so an empty region still means the whole image for the next image.
		Rectangle rect = new Rectangle(region);
		RegionUtil.correctRect(image, rect);
		return rect;
	}

	/**
	 * @return a blank image of the region's size, in the source's format, palette and resolution.
	 */
	@Override
	protected AtalaImage constructFinalImage(AtalaImage source) {
		Rectangle rect = getActionRect(source);
		// The destination takes the clipped size: a 100 x 100 region at (50, 50) on a 120 x 120
		// image gives 70 x 70.
		AtalaImage image = new AtalaImage(rect.width, rect.height, source.getPixelFormat());
		image.setPalette(source.getPalette());
		image.setResolution(source.getResolution());
		return image;
	}
}
