package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;

/**
 * A drawing template added to a document's resources.
 */
public class PdfTemplateResource extends PdfResource
{
	private final DrawingTemplate template;

	public PdfTemplateResource(DrawingTemplate template)
	{
		// The null check runs here so that getTemplate never returns null.
		if (template == null)
			throw new IllegalArgumentException("template must not be null");
		this.template = template;
	}

	public final DrawingTemplate getTemplate()
	{
		return template;
	}
}
