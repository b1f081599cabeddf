package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceStore;

/**
 * The drawing templates a page or template places; each becomes one form
 * XObject per document.
 */
public class PdfLocalTemplateManager extends PdfLocalResourceManager<TemplateXObject>
{
	public PdfLocalTemplateManager(ResourceStore<TemplateXObject> globalResourceStore)
	{
		super(globalResourceStore);
	}

	@Override
	protected TemplateXObject makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources globalResources)
	{
		// Relies on hasResource having been true for this name; get is not checked for a missing
		// template. The form's BBox comes from the template's bounds.
		return new TemplateXObject(globalResources.getTemplates().get(resourceName).getTemplate().getBounds());
	}

	@Override
	protected boolean hasResource(String resourceName, GlobalResources globalResources)
	{
		// Answers by global name only.
		return globalResources.getTemplates().contains(resourceName);
	}

	@Override
	protected String getPrefix()
	{
		// Local form names start with "Fm".
		return "Fm";
	}
}
