package com.ixleza.pdfdoc;

/**
 * The ways a page of a PDF document can be referred to.
 */
public enum PdfPageReferenceType {
	/**
	 * The only constant, so every getReferenceType result is INDEXED.
	 */
	INDEXED
}
