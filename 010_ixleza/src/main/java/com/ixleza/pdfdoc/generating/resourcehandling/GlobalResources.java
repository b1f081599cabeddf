package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageManager;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateManager;

/**
 * The resources of a generated document, shared by all its pages: every
 * resource is added here and named by its global name.
 */
public class GlobalResources
{
	private final PdfFontManager fonts = new PdfFontManager();
	private final PdfImageManager images = new PdfImageManager();
	private final PdfTemplateManager templates = new PdfTemplateManager();
	private final PdfColorSpaceManager colorSpaces = new PdfColorSpaceManager();

	public final PdfFontManager getFonts()
	{
		return fonts;
	}

	public final PdfImageManager getImages()
	{
		return images;
	}

	public final PdfTemplateManager getTemplates()
	{
		return templates;
	}

	public final PdfColorSpaceManager getColorSpaces()
	{
		return colorSpaces;
	}
}
