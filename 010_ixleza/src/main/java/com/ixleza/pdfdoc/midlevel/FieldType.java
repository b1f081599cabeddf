package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** Values of a field's FT entry; NONE means the entry is absent. */
@AtalaInternal
public enum FieldType
{
	NONE("None"),
	BTN("Btn"),
	TX("Tx"),
	CH("Ch"),
	SIG("Sig");

	private final String pdfName;

	private FieldType(String pdfName)
	{
		this.pdfName = pdfName;
	}

	/**
	 * Gives the PDF name, e.g. TX gives "Tx"; name() still gives "TX".
	 */
	@Override
	public String toString()
	{
		return this.pdfName;
	}
}
