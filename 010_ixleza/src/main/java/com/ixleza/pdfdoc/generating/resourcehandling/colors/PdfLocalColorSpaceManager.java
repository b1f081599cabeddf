package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceStore;
import com.ixleza.pdfdoc.internals.PdfArray;

/**
 * The colour-space resources a page or template uses.
 */
public class PdfLocalColorSpaceManager extends PdfLocalResourceManager<PdfArray>
{
	public PdfLocalColorSpaceManager(ResourceStore<PdfArray> globalResourceStore)
	{
		super(globalResourceStore);
	}

	@Override
	protected PdfArray makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources globalResources)
	{
		// The shared store holds the array itself, so every page's local name refers to the same
		// object.
		return globalResources.getColorSpaces().get(resourceName).getColorSpaceHolder().getColorSpace();
	}

	@Override
	protected boolean hasResource(String resourceName, GlobalResources globalResources)
	{
		return globalResources.getColorSpaces().contains(resourceName);
	}

	@Override
	protected String getPrefix()
	{
		// Local names are CS1, CS2, and so on.
		return "CS";
	}
}
