package com.ixleza.pdfdoc.generating.exporting;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.ResourceEntry;

/**
 * Puts resources of a page or template into its mid-level resource
 * dictionary, by category and local name.
 */
public class ResourceExportContext
{
	static final String FONT = "Font";
	static final String X_OBJECT = "XObject";
	static final String COLOR_SPACE = "ColorSpace";

	private final PdfDocumentWriter writer;
	private final ResourceEntry resources;
	private final ImportResourceInfo importResourceInfo;

	public ResourceExportContext(PdfDocumentWriter writer, ResourceEntry resources, ImportResourceInfo importResourceInfo)
	{
		// writer and resources are required; importResourceInfo is stored without a check.
		if (writer == null)
			throw new IllegalArgumentException("writer must not be null");
		if (resources == null)
			throw new IllegalArgumentException("resources must not be null");
		this.writer = writer;
		this.resources = resources;
		this.importResourceInfo = importResourceInfo;
	}

	/**
	 * Exports one font of the document into the resources.
	 *
	 * @return the local name of the font.
	 */
	public String aggregateFont(LocalResources localResources, GlobalResources globalResources, String globalFontName)
	{
		// The local name comes from the local resources, and the font object is looked up by the
		// global name.
		String localName = localResources.getFonts().localResourceNameForGlobalResource(globalFontName, globalResources);
		put(FONT, localName, localResources.getFonts().getMLPdfObject(globalFontName));
		return localName;
	}

	/**
	 * Puts the object into the category's dictionary of the resources, made when missing.
	 */
	protected final void put(String category, String localName, Object mlObject)
	{
		Object dictionary = resources.getExtraEntries().get(category);
		// A category's dictionary is made on its first put, so a category with nothing in it never
		// appears in the resources.
		if (dictionary == null)
		{
			dictionary = new CryptFilterDictionary();
			resources.getExtraEntries().put(category, dictionary);
		}
		((CryptFilterDictionary)dictionary).getExtraEntries().put(localName, mlObject);
	}

	public final PdfDocumentWriter getWriter()
	{
		return writer;
	}
}
