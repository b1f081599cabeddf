package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * A filled rectangle; as a clip it is filled and then clips what follows.
 */
public class PdfRectangle extends NamedRenderable
{
	private final PdfBounds bounds;
	private final PdfColor fillColor;
	private boolean clip;

	public PdfRectangle(PdfBounds bounds, PdfColor fillColor)
	{
		if (bounds == null || fillColor == null)
			throw new IllegalArgumentException("bounds and fillColor must not be null");
		this.bounds = bounds;
		this.fillColor = fillColor;
	}

	public final PdfBounds getBounds()
	{
		return bounds;
	}

	public final boolean getClip()
	{
		return clip;
	}

	public final void setClip(boolean clip)
	{
		this.clip = clip;
	}

	public void render(PdfPageRenderer renderer)
	{
		PdfDrawingSurface surface = renderer.getDrawingSurface();
		surface.begin();
		// The rectangle is added a second time for the clip because painting the fill ends the
		// current path.
		surface.addRect(bounds);
		surface.fill(PdfFillMethod.NON_ZERO_WINDING, fillColor);
		if (clip)
		{
			surface.addRect(bounds);
			surface.clip(PdfFillMethod.NON_ZERO_WINDING, true);
		}
		surface.end();
	}
}
