package com.ixleza.pdfdoc.generating.rendering;

/**
 * The text surface of a page content renderer.
 */
class TextSurface extends PdfTextSurface
{
	private final PageContentRenderer context;

	TextSurface(PageContentRenderer context)
	{
		this.context = context;
	}

	@Override
	public boolean textIsUnicode(String text)
	{
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) > 0xff)
				return true;
		}
		return false;
	}
}
