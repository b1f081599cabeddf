package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;

/**
 * Saves the graphics state (q); undone by a later {@link GRestore}.
 */
public class GSave extends NamedRenderable
{
	/**
	 * Pushes the graphics state; each GSave needs one GRestore later in the same content stream.
	 */
	public void render(PdfPageRenderer renderer)
	{
		renderer.gSave();
	}
}
