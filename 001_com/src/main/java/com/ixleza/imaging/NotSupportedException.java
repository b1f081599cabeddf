package com.ixleza.imaging;

/** Thrown when an operation is not supported. */
public class NotSupportedException extends UnsupportedOperationException {
	/**
	 * Handlers for UnsupportedOperationException also catch this.
	 */
	public NotSupportedException(String message) {
		super(message);
	}
}
