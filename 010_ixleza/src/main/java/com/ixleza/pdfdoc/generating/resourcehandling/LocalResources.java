package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfLocalColorSpaceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfLocalFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfLocalImageManager;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfLocalTemplateManager;

/**
 * The resources one page or template uses, by local name, over the
 * document's resource map.
 */
public class LocalResources
{
	private final DocumentResourceMap documentResourceMap;
	private final ImportResourceInfo importResourceInfo;
	private final PdfLocalFontManager fonts;
	private final PdfLocalImageManager images;
	private final PdfLocalTemplateManager templates;
	private final PdfLocalColorSpaceManager colorSpaces;

	/**
	 * importResourceInfo may be null; only the map is required.
	 */
	public LocalResources(DocumentResourceMap documentResourceMap, ImportResourceInfo importResourceInfo)
	{
		if (documentResourceMap == null)
			throw new IllegalArgumentException("documentResourceMap must not be null");
		this.documentResourceMap = documentResourceMap;
		this.importResourceInfo = importResourceInfo;
		// Each local manager wraps the document's shared store, so a resource's object is made
		// once for the document while each page numbers its own local names. F1 on one page and F1
		// on another may therefore be different fonts.
		fonts = new PdfLocalFontManager(documentResourceMap.getFonts());
		images = new PdfLocalImageManager(documentResourceMap.getImages());
		templates = new PdfLocalTemplateManager(documentResourceMap.getTemplates());
		colorSpaces = new PdfLocalColorSpaceManager(documentResourceMap.getColorSpaces());
	}

	public final DocumentResourceMap getDocumentResourceMap()
	{
		return documentResourceMap;
	}

	public final PdfLocalFontManager getFonts()
	{
		return fonts;
	}

	public final PdfLocalImageManager getImages()
	{
		return images;
	}

	public final PdfLocalTemplateManager getTemplates()
	{
		return templates;
	}

	public final PdfLocalColorSpaceManager getColorSpaces()
	{
		return colorSpaces;
	}
}
