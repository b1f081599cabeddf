package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** Values of the Subtype entry of the objects written here. */
@AtalaInternal
public enum PdfSubtype
{
	IMAGE("Image");

	private final String pdfName;

	private PdfSubtype(String pdfName)
	{
		this.pdfName = pdfName;
	}

	@Override
	public String toString()
	{
		// The PDF name, as written in /Subtype /Image.
		return this.pdfName;
	}
}
