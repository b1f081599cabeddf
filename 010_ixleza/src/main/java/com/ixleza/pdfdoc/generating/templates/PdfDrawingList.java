package com.ixleza.pdfdoc.generating.templates;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;

import java.util.ArrayList;

/**
 * The renderables of a page, template or marked-content group, drawn in
 * order; itself a renderable.
 */
public class PdfDrawingList extends ArrayList<PdfRenderable> implements PdfRenderable
{
	/**
	 * ArrayList is Serializable, so the subclass fixes its serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	private String name;

	public void render(PdfPageRenderer renderer)
	{
		// Entries render in list order; an empty list renders nothing.
		for (PdfRenderable renderable : this)
			renderable.render(renderer);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
