package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The Trapped entry of the document information dictionary. */
@AtalaInternal
public enum MLPdfTrapValue
{
	ABSENT("Absent"),
	FALSE("False"),
	TRUE("True"),
	UNKNOWN("Unknown");

	private final String pdfName;

	private MLPdfTrapValue(String pdfName)
	{
		this.pdfName = pdfName;
	}

	/**
	 * Gives the PDF name, e.g. UNKNOWN gives "Unknown".
	 */
	@Override
	public String toString()
	{
		return this.pdfName;
	}
}
