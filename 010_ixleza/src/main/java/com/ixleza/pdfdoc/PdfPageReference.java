package com.ixleza.pdfdoc;

/**
 * A reference to a page in a PDF document.
 */
public abstract class PdfPageReference {

	/**
	 * Subclasses return the constant that names how they refer to the page.
	 */
	public abstract PdfPageReferenceType getReferenceType();
}
