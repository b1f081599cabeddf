package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An operation on an image. {@link #apply} checks the source, builds the
 * destination with {@link #constructFinalImage} and runs {@link #performActualCommand}.
 */
public abstract class ImageCommand {
	private ProgressEventHandler progress;

	/** @return the pixel formats the command accepts. */
	public abstract PixelFormat[] getSupportedPixelFormats();

	/**
	 * Runs the command on the image.
	 *
	 * @return the results; their image is the one performActualCommand returns,
	 *         or the destination image where it returns null.
	 */
	public ImageResults apply(AtalaImage image) {
		if (image == null)
			throw new IllegalArgumentException();
		boolean supported = false;
		// The source's format must be one of getSupportedPixelFormats, compared by identity.
		// Otherwise the exception names the format.
		for (PixelFormat format : getSupportedPixelFormats())
			supported |= format == image.getPixelFormat();
		if (!supported)
			throw new IncompatiblePixelFormatException(image.getPixelFormat().toString());
		// Settings are checked before the destination is built, so a bad setting throws before any
		// image is allocated.
		verifyProperties(image);
		Rectangle rect = getActionRect(image);
		AtalaImage dest = constructFinalImage(image);
		// Lets performActualCommand hand back its own ImageResults subclass. If it sets none, a
		// plain ImageResults is made.
		AtomicReference<ImageResults> results = new AtomicReference<ImageResults>();
		AtalaImage result = performActualCommand(image, dest, rect, results);
		if (results.get() == null)
			results.set(new ImageResults());
		// A null result from performActualCommand stands for the destination image.
		results.get().setImage(result != null ? result : dest);
		return results.get();
	}

	/** Checks the command's settings against the source; throws where they don't fit. */
	protected void verifyProperties(AtalaImage image) {
	}

	/** @return the part of the source the command works on: here the whole image. */
	protected Rectangle getActionRect(AtalaImage image) {
		return new Rectangle(0, 0, image.getWidth(), image.getHeight());
	}

	/** @return a blank image of the source's size, format, palette and resolution. */
	protected AtalaImage constructFinalImage(AtalaImage source) {
		AtalaImage image = new AtalaImage(source.getWidth(), source.getHeight(), source.getPixelFormat());
		image.setPalette(source.getPalette());
		image.setResolution(source.getResolution());
		return image;
	}

	/**
	 * Does the work from source into dest.
	 *
	 * @param results set it to hand back results of a subclass of ImageResults
	 * @return the resulting image, or null for dest
	 */
	protected abstract AtalaImage performActualCommand(AtalaImage source, AtalaImage dest, Rectangle rect,
			AtomicReference<ImageResults> results);

	public ProgressEventHandler getProgress() {
		return progress;
	}

	public void setProgress(ProgressEventHandler progress) {
		this.progress = progress;
	}
}
