package com.ixleza.pdfdoc.generating.exporting;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PageContentRenderer;
import com.ixleza.pdfdoc.generating.rendering.TemplateRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.TemplateXObject;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.ResourceEntry;

import java.util.Map;

/**
 * Copies the resources a renderer used (its local resources) into a
 * mid-level resource dictionary: colour spaces, fonts, images and drawing
 * templates. A template is rendered into its form XObject the first time a
 * page or template of the document uses it.
 */
public class ResourceAggregator extends ResourceExportContext
{
	public ResourceAggregator(PdfDocumentWriter writer, ResourceEntry resources, ImportResourceInfo importResourceInfo)
	{
		super(writer, resources, importResourceInfo);
	}

	public void aggregate(PageContentRenderer renderer)
	{
		LocalResources local = renderer.getLocalResources();
		// Each map goes from local name to global name. The entry is put under the local name and
		// the object is looked up by the global name.
		for (Map.Entry<String, String> e : local.getColorSpaces().getLocalNames().entrySet())
			put(COLOR_SPACE, e.getKey(), local.getColorSpaces().getMLPdfObject(e.getValue()));
		for (Map.Entry<String, String> e : local.getFonts().getLocalNames().entrySet())
			put(FONT, e.getKey(), local.getFonts().getMLPdfObject(e.getValue()));
		for (Map.Entry<String, String> e : local.getImages().getLocalNames().entrySet())
			put(X_OBJECT, e.getKey(), local.getImages().getMLPdfObject(e.getValue()).getImage());
		for (Map.Entry<String, String> e : local.getTemplates().getLocalNames().entrySet())
		{
			TemplateXObject form = local.getTemplates().getMLPdfObject(e.getValue());
			// Content is rendered only when beginRendering returns true. The form is put into the
			// resources either way.
			if (form.beginRendering())
			{
				PdfTemplateResource template = renderer.getGlobalResources().getTemplates().get(e.getValue());
				// The cast expects the drawing template renderer to be a PageContentRenderer; any
				// other renderer throws ClassCastException.
				PageContentRenderer templateRenderer = (PageContentRenderer)renderer.makeDrawingTemplateRenderer(template.getTemplate());
				form.setContent(new TemplateRenderer(getWriter(), templateRenderer, form, e.getValue(), template, null).render());
			}
			put(X_OBJECT, e.getKey(), form);
		}
	}
}
