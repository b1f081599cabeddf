package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PageContentRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderableContainer;
import com.ixleza.pdfdoc.generating.templates.PdfDrawingList;

/**
 * Renderables drawn between "/tag BMC" and "EMC".
 */
public class PdfMarkedContent extends PdfDrawingList implements PdfRenderableContainer
{
	private static final long serialVersionUID = 1L;
	private final String tag;

	public PdfMarkedContent(String tag)
	{
		if (tag == null)
			throw new IllegalArgumentException("tag must not be null");
		this.tag = tag;
	}

	/**
	 * The marked content is its own drawing list.
	 */
	public final PdfDrawingList getDrawingList()
	{
		return this;
	}

	/**
	 * preRender and postRender enclose the contents, keeping BMC and EMC paired. No context is
	 * needed, so null is returned and postRender ignores it.
	 */
	public Object preRender(PageContentRenderer renderer)
	{
		renderer.getDrawingSurface().beginMarkedContent(tag);
		return null;
	}

	public void postRender(PageContentRenderer renderer, Object context)
	{
		renderer.getDrawingSurface().endMarkedContent();
	}
}
