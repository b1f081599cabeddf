package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * The text operations a renderable uses: between begin and end, a font (by its global
 * name) and size, the position of the next text, the text itself.
 */
public abstract class PdfTextSurface
{
	public abstract void begin();

	public abstract void end();

	/**
	 * The font is given by its global name, not the page-local one.
	 */
	public abstract void setFont(String globalFontName, double fontSize);

	public abstract void setPosition(PdfPoint location);

	public abstract void showText(String text);

	/**
	 * @return true if the text has characters beyond the 8-bit range.
	 */
	public boolean textIsUnicode(String text)
	{
		// Each UTF-16 unit is checked, so surrogate halves count as Unicode. An empty string gives
		// false, and text must not be null.
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) > 0xFF)
				return true;
		}
		return false;
	}
}
