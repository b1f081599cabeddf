package com.ixleza.pdfdoc.generating.rendering;

/**
 * The text operations a renderable uses.
 */
public abstract class PdfTextSurface
{
	/**
	 * @return true when the text has characters a simple (single-byte) font cannot show.
	 */
	public abstract boolean textIsUnicode(String text);
}
