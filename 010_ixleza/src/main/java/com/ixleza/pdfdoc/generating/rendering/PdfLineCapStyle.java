package com.ixleza.pdfdoc.generating.rendering;

/**
 * The shape at the ends of open subpaths when they are stroked.
 */
public enum PdfLineCapStyle
{
	/**
	 * Keep this order: ordinal() is written as the PDF cap value.
	 */
	BUTT, ROUND, SQUARE;

	/**
	 * @return the PDF line cap value (0..2) of this style.
	 */
	public int toMLLineCapStyle()
	{
		return ordinal();
	}
}
