package com.ixleza.imaging.internals;

import com.ixleza.imaging.AtalaImage;

import java.awt.Rectangle;

/**
 * Checks the region a command works on against its image.
 */
public final class RegionUtil {
	private RegionUtil() {
	}

	/**
	 * Makes the region fit the image, in place: an empty region becomes the
	 * whole image, any other is clipped to the image.
	 * @throws IllegalArgumentException if the region lies outside the image.
	 */
	public static void correctRect(AtalaImage image, Rectangle region) {
		Rectangle bounds = new Rectangle(0, 0, image.getWidth(), image.getHeight());
		// Rectangle.isEmpty is true for a width or height of 0 or less.
		if (region.isEmpty()) {
			region.setBounds(bounds);
			return;
		}
		// A region (100, 100, 50, 50) on a 120 x 120 image becomes (100, 100, 20, 20).
		Rectangle clipped = region.intersection(bounds);
		// The region is left unchanged when this throws.
		if (clipped.isEmpty())
			throw new IllegalArgumentException("The region lies outside the image.");
		region.setBounds(clipped);
	}
}
