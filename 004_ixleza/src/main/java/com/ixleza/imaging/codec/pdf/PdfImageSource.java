package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.products.AtalaInternal;

/**
 * Hands the encoder its images one after the other, each also as the
 * PdfImage it is written as, and tells which PDF version they need.
 */
@AtalaInternal
abstract class PdfImageSource {
	public abstract boolean hasMoreImages();

	/**
	 * getPdfImage and getCurrentImagePdfVersion refer to the image returned here last.
	 */
	public abstract AtalaImage acquireNext();

	/**
	 * Gives back an image that acquireNext returned.
	 */
	public abstract void release(AtalaImage image);

	/** The PdfImage of the image acquireNext() returned last. */
	public abstract PdfImage getPdfImage();

	/** The number of images, -1 when it is not known. */
	public abstract int getCount();

	/** The PDF version the whole document needs. */
	public abstract double getPdfVersion(PdfEncoder encoder);

	/** The PDF version the current image needs. */
	public abstract double getCurrentImagePdfVersion(PdfEncoder encoder);
}
