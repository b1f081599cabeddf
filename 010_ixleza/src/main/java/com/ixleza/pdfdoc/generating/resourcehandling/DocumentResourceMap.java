package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.TemplateXObject;
import com.ixleza.pdfdoc.internals.PdfArray;

/**
 * The mid-level objects of the global resources of one document being
 * written, shared by the local resources of all its pages and templates.
 */
public class DocumentResourceMap
{
	private final ResourceStore<PdfFontResource> fonts = new ResourceStore<PdfFontResource>();
	private final ResourceStore<ImageHolder> images = new ResourceStore<ImageHolder>();
	private final ResourceStore<TemplateXObject> templates = new ResourceStore<TemplateXObject>();
	/**
	 * Colour spaces are stored as the finished array, not as their resource.
	 */
	private final ResourceStore<PdfArray> colorSpaces = new ResourceStore<PdfArray>();

	public final ResourceStore<PdfFontResource> getFonts()
	{
		return fonts;
	}

	public final ResourceStore<ImageHolder> getImages()
	{
		return images;
	}

	public final ResourceStore<TemplateXObject> getTemplates()
	{
		return templates;
	}

	public final ResourceStore<PdfArray> getColorSpaces()
	{
		return colorSpaces;
	}
}
