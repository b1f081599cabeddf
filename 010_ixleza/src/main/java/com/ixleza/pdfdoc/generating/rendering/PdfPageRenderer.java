package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.products.AtalaInternal;

public abstract class PdfPageRenderer
{		
	static private final String strings="/|w}cg:7c8>#.h)\"c\"\u007fmj-e(>k-p";
	
	public PdfPageRenderer(GlobalResources globalResources)
	{
		if(globalResources == null)
		{
			throw new IllegalArgumentException(strings);
		}		
		setGlobalResources(globalResources);
	}
	
	public abstract void gSave();
	
	public abstract void gRestore();
	
	/**
	 * @return The text surface that serves as a conduit for text 
	 * emissions to the PDF document.
	 */
	final public PdfTextSurface getTextSurface()
	{
		return textSurface;
	}

	/**
	 * Sets the text surface to the specified instance.
	 */
	final protected void setTextSurface(PdfTextSurface textSurface)
	{
		this.textSurface=textSurface;
	}
	
	/**
	 * @return The drawing surface that serves as an interface between 
	 * the drawing operations called by higher level drawing methods and the 
	 * vector drawing emissions used in the PDF generation process.
	 */
	final public PdfDrawingSurface getDrawingSurface()
	{
		return drawingSurface;
	}
	
	/**
	 * Sets the drawing surface to the specified instance.
	 */
	final protected void setDrawingSurface(PdfDrawingSurface drawingSurface)
	{
		this.drawingSurface=drawingSurface;
	}	

	/**
	 * @return The resources used across the entire document.
	 */
	final public GlobalResources getGlobalResources()
	{
		return globalResources;
	}

	private final void setGlobalResources(GlobalResources globalResources)
	{
		this.globalResources=globalResources;
	}
	
	/**
	 * This method and the corresponding one for fill apply the stroke or fill color to the 
	 * graphics element used for rendering.
	 * @param color 
	 */

	@AtalaInternal
	public abstract void applyStrokeColorToGraphics(PdfColor color);
	
	@AtalaInternal
	public abstract void applyFillColorToGraphics(PdfColor color);
	
	/**
	 * Gets the parent renderer of this renderer.
	 *  
	 * @return The parent renderer, if any.  Null means that this renderer has no parent.
	 */

	final public PdfPageRenderer getParentPageRenderer()
	{
		return parentPageRenderer;
	}

	/**
	 * Sets the parent page renderer for this renderer.
	 * 
	 * @param parentPageRenderer 
	 */

	final protected void setParentPageRenderer(PdfPageRenderer parentPageRenderer)
	{
		this.parentPageRenderer=parentPageRenderer;
	}	
	
	private PdfTextSurface textSurface;
	private PdfDrawingSurface drawingSurface;
	private GlobalResources globalResources;
	private PdfPageRenderer parentPageRenderer;
	
	/**
	 * Creates a renderer for a drawing template; its parent is the top-level
	 * page renderer of this renderer.
	 */
	public PdfPageRenderer makeDrawingTemplateRenderer(DrawingTemplate drawingTemplate)
	{
		PdfPageRenderer renderer=llMakeDrawingTemplateRenderer(drawingTemplate);
		renderer.setParentPageRenderer((getParentPageRenderer() != null ? getParentPageRenderer() : this));
		return renderer;
	}

	protected abstract PdfPageRenderer llMakeDrawingTemplateRenderer(DrawingTemplate drawingTemplate);
}
