package com.ixleza.imaging;

/** Thrown when an operation is not valid in the current state. */
public class InvalidOperationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so methods can throw it without declaring it.
	 */
	public InvalidOperationException(String message) {
		super(message);
	}
}
