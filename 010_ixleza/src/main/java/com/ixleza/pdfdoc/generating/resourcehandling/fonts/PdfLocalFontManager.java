package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceStore;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

/**
 * The fonts a page or template uses, with the characters shown in each
 * (by local font name), from which the glyph subsets are made.
 */
public class PdfLocalFontManager extends PdfLocalResourceManager<PdfFontResource>
{
	private final HashMap<String, Set<Character>> glyphUsage = new HashMap<String, Set<Character>>();

	public PdfLocalFontManager(ResourceStore<PdfFontResource> globalResourceStore)
	{
		super(globalResourceStore);
	}

	/**
	 * @return the characters used with the local font so far; add to it.
	 */
	public Set<Character> getGlyphUsage(String localFontName)
	{
		// The set is made on the first request and returned live, so callers add to it directly.
		// TreeSet keeps the characters sorted.
		Set<Character> used = glyphUsage.get(localFontName);
		if (used == null)
		{
			used = new TreeSet<Character>();
			glyphUsage.put(localFontName, used);
		}
		return used;
	}

	@Override
	protected PdfFontResource makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources globalResources)
	{
		// Font resources are stored as they are; no separate object is made.
		return globalResources.getFonts().get(resourceName);
	}

	@Override
	protected boolean hasResource(String resourceName, GlobalResources globalResources)
	{
		return globalResources.getFonts().contains(resourceName);
	}

	@Override
	protected String getPrefix()
	{
		// Local names are F1, F2, and so on.
		return "F";
	}
}
