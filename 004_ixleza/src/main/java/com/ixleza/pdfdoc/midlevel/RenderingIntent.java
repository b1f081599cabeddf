package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** Values of an image's Intent entry; NONE means the entry is absent. */
@AtalaInternal
public enum RenderingIntent
{
	NONE("None"),
	ABSOLUTE_COLORIMETRIC("AbsoluteColorimetric"),
	RELATIVE_COLORIMETRIC("RelativeColorimetric"),
	SATURATION("Saturation"),
	PERCEPTUAL("Perceptual");

	private final String pdfName;

	private RenderingIntent(String pdfName)
	{
		this.pdfName = pdfName;
	}

	@Override
	public String toString()
	{
		// The name as written in the PDF, without the slash.
		return this.pdfName;
	}
}
