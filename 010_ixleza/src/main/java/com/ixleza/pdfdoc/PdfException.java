package com.ixleza.pdfdoc;

/**
 * An error in reading, writing or building a PDF document.
 */
public class PdfException extends RuntimeException {

	/**
	 * Fixed serial version; change it only when the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	public PdfException(String message) {
		super(message);
	}
}
