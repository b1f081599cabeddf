package com.ixleza.pdfdoc.generating.rendering;

/**
 * The shape at the corners of stroked paths.
 */
public enum PdfLineJoinStyle
{
	/**
	 * Keep this order: ordinal() is written as the PDF join value.
	 */
	MITERED, ROUND, BEVEL;

	/**
	 * @return the PDF line join value (0..2) of this style.
	 */
	public int toMLLineJoinStyle()
	{
		return ordinal();
	}
}
