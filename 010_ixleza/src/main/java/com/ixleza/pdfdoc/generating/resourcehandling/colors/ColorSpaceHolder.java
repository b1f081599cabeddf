package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.internals.PdfArray;

/**
 * The mid-level form of a colour-space resource: the array [/ICCBased stream].
 */
public class ColorSpaceHolder
{
	private final PdfArray colorSpace;

	/**
	 * The array is kept as given, so every page using this colour space shares one array object.
	 */
	public ColorSpaceHolder(PdfArray colorSpace)
	{
		this.colorSpace = colorSpace;
	}

	public final PdfArray getColorSpace()
	{
		return colorSpace;
	}
}
