package com.ixleza.pdfdoc.generating.rendering;

/**
 * A renderable holding other renderables that emits content before and after them.
 */
public interface PdfRenderableContainer
{
	/**
	 * Called before the contained renderables are rendered.
	 *
	 * @return a value handed back to {@link #postRender}.
	 */
	Object preRender(PageContentRenderer renderer);

	/**
	 * Receives the object preRender returned, after the contained renderables are rendered.
	 */
	void postRender(PageContentRenderer renderer, Object context);
}
