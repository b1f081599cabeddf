package com.ixleza.pdfdoc;

/**
 * The kind of PDF document an encoder writes.
 */
public enum PdfDocumentType {
	PDF,
	/**
	 * With this type the document version stays at 1.4.
	 */
	PDF_A_1B
}
