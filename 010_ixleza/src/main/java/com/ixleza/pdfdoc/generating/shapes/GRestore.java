package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;

/**
 * Restores the graphics state saved by the matching {@link GSave} (Q).
 */
public class GRestore extends NamedRenderable
{
	/**
	 * Pops the state pushed by the matching GSave. An unmatched Q is not allowed in a PDF content
	 * stream.
	 */
	public void render(PdfPageRenderer renderer)
	{
		renderer.gRestore();
	}
}
