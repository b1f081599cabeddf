package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;

/** Hands out images one after the other. */
public abstract class ImageSource {
	public abstract boolean hasMoreImages();

	/** @return the next image; give it back with {@link #release}. */
	public abstract AtalaImage acquireNext();

	public abstract void release(AtalaImage image);

	/** @return whether {@link #getTotalImages()} is known. */
	public abstract boolean getTotalImagesKnown();

	/**
	 * Read it where getTotalImagesKnown() returns true.
	 */
	public abstract int getTotalImages();
}
