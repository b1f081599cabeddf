package com.ixleza.imaging;

/** Thrown when an operation can't work on an image's pixel format. */
public class IncompatiblePixelFormatException extends RuntimeException {
	/**
	 * Unchecked, so methods throw it without declaring it.
	 */
	public IncompatiblePixelFormatException(String message) {
		super(message);
	}
}
