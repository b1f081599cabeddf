package com.ixleza.pdfdoc.generating.rendering;

/**
 * Something that draws itself on a page or a drawing template.
 */
public interface PdfRenderable
{
	void render(PdfPageRenderer renderer);

	String getName();

	void setName(String name);
}
