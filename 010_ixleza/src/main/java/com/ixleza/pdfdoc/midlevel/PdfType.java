package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** Values of the Type entry. */
@AtalaInternal
public enum PdfType
{
	ACTION("Action"),
	CATALOG("Catalog"),
	METADATA("Metadata"),
	OUTPUT_INTENT("OutputIntent"),
	SIG_REF("SigRef"),
	X_OBJECT("XObject");

	private final String pdfName;

	private PdfType(String pdfName)
	{
		this.pdfName = pdfName;
	}

	@Override
	public String toString()
	{
		// Writes the PDF name, so OUTPUT_INTENT becomes "OutputIntent"; name() still returns the
		// constant's name.
		return this.pdfName;
	}
}
