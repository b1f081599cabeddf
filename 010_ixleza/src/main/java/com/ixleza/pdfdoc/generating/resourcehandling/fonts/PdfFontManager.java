package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

/**
 * The fonts of a document, by global name.
 */
public class PdfFontManager extends PdfResourceManager<PdfFontResource>
{
	public PdfFontManager()
	{
		super("Font");
	}
}
