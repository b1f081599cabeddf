package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;

/**
 * The drawing templates of a document, by global name.
 */
public class PdfTemplateManager extends PdfResourceManager<PdfTemplateResource>
{
	public PdfTemplateManager()
	{
		super("Template");
	}

	/**
	 * @return the generated global name of the template.
	 */
	public String add(DrawingTemplate template)
	{
		// A null template is refused by PdfTemplateResource with an IllegalArgumentException
		// before anything is added.
		return add(new PdfTemplateResource(template));
	}

	public void add(String name, DrawingTemplate template)
	{
		// The same null check applies here.
		add(name, new PdfTemplateResource(template));
	}
}
