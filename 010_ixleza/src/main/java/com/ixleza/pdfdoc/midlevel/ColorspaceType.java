package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The colour-space families the writer emits. */
@AtalaInternal
public enum ColorspaceType
{
	NONE("None"),
	DEVICE_GRAY("DeviceGray"),
	DEVICE_RGB("DeviceRGB"),
	DEVICE_CMYK("DeviceCMYK"),
	INDEXED("Indexed"),
	ICC_BASED("ICCBased"),
	SEPARATION("Separation"),
	/**
	 * The constant names differ from the PDF names (CalGray, Lab). Output must use nameString() or
	 * toString(), never name().
	 */
	CIEB_A("CalGray"),
	CIE_LAB_("Lab");

	private final String pdfName;

	private ColorspaceType(String pdfName)
	{
		this.pdfName = pdfName;
	}

	/** The PDF colour-space name. */
	public String nameString()
	{
		return this.pdfName;
	}

	@Override
	public String toString()
	{
		// Returns the PDF name, so string concatenation emits it directly.
		return this.pdfName;
	}
}
