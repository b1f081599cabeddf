package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

/**
 * The images of a document, by global name.
 */
public class PdfImageManager extends PdfResourceManager<PdfImageResource>
{
	public PdfImageManager()
	{
		super("Image");
	}
}
