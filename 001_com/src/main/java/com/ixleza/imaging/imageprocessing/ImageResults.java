package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;

/** The result of an {@link ImageCommand}: the resulting image, plus what subclasses add. */
public class ImageResults {
	/**
	 * apply always sets this, to the command's result or to its destination image.
	 */
	private AtalaImage image;

	public ImageResults() {
	}

	public AtalaImage getImage() {
		return image;
	}

	public void setImage(AtalaImage image) {
		this.image = image;
	}
}
