package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;

/**
 * What the renderer has set in the content stream so far: colours, line
 * style, transformation and font. Starts as PDF does: black in DeviceGray,
 * the default line style, the identity matrix.
 */
public class GraphicsState
{
	private ResourceColor fillColor;
	private ResourceColor strokeColor;
	private PdfLineStyle lineStyle;
	private PdfTransform ctm;
	/**
	 * Empty rather than null until a font is set, so it can be compared without a null check.
	 */
	private String localFontName = "";

	public GraphicsState()
	{
		// Black in DeviceGray is PDF's initial colour for both fill and stroke.
		fillColor = new ResourceColor(ColorspaceType.DEVICE_GRAY, 0);
		strokeColor = new ResourceColor(ColorspaceType.DEVICE_GRAY, 0);
		lineStyle = PdfLineStyle.getDefault();
		ctm = PdfTransform.identity();
	}

	/**
	 * A copy for a saved state; the line style and matrix, which the drawing
	 * surface changes in place, are copied too.
	 */
	public GraphicsState(GraphicsState state)
	{
		// Colours are shared with the saved state; the setters here replace them rather than
		// change them.
		fillColor = state.fillColor;
		strokeColor = state.strokeColor;
		lineStyle = new PdfLineStyle(state.lineStyle);
		// Identity concatenated with the source gives a separate matrix, so in-place changes after
		// saving leave the saved one alone.
		ctm = PdfTransform.identity();
		ctm.concat(state.ctm);
		// Strings are immutable, so sharing the name is enough.
		localFontName = state.localFontName;
	}

	public final ResourceColor getFillColor()
	{
		return fillColor;
	}

	public final void setFillColor(ResourceColor fillColor)
	{
		this.fillColor = fillColor;
	}

	public final ResourceColor getStrokeColor()
	{
		return strokeColor;
	}

	public final void setStrokeColor(ResourceColor strokeColor)
	{
		this.strokeColor = strokeColor;
	}

	/**
	 * @return the line style in force; changed in place by the drawing surface.
	 */
	public final PdfLineStyle getLineStyle()
	{
		return lineStyle;
	}

	/**
	 * @return the transformation in force; changed in place by the drawing surface.
	 */
	public final PdfTransform getCTM()
	{
		return ctm;
	}

	public final String getLocalFontName()
	{
		return localFontName;
	}

	public final void setLocalFontName(String localFontName)
	{
		this.localFontName = localFontName;
	}
}
