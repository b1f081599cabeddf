package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.pdfdoc.PdfDocument;

/**
 * Signs a document: the document whose pages and repair options the signature's validation uses.
 */
public class PdfDocumentSigner
{
	private final PdfDocument document;

	/**
	 * The document is kept as given; SignerHandler reads its pages and repair options through it.
	 */
	public PdfDocumentSigner(PdfDocument document)
	{
		this.document = document;
	}

	public PdfDocument getDocument()
	{
		return document;
	}
}
