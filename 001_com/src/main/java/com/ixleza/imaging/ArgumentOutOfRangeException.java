package com.ixleza.imaging;

/** Thrown when an argument lies outside its allowed range. */
public class ArgumentOutOfRangeException extends IllegalArgumentException {
	/**
	 * Unchecked, so handlers for IllegalArgumentException also catch it.
	 */
	public ArgumentOutOfRangeException(String message) {
		super(message);
	}
}
