package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.products.AtalaInternal;

/**
 * The graphics and text state a content stream leaves: font and size,
 * fill and stroke colours (colour space and components), text spacing,
 * scaling, leading, rise, rendering mode, text matrix and CTM. Each value
 * starts at its PDF default.
 */
@AtalaInternal
public class GraphicsState
{
	private String fontName;
	private double fontSize;
	/**
	 * Fill and stroke both start as DeviceGray 0, which is black.
	 */
	private ColorspaceType fillColorSpace = ColorspaceType.DEVICE_GRAY;
	private double[] fillColor = { 0 };
	private ColorspaceType strokeColorSpace = ColorspaceType.DEVICE_GRAY;
	private double[] strokeColor = { 0 };
	private double characterSpacing;
	private double wordSpacing;
	/**
	 * 100 percent leaves glyphs at their normal width.
	 */
	private double horizontalScaling = 100;
	private double leading;
	private double rise;
	private int renderMode;
	/**
	 * Both matrices start as identity; fontName stays null and fontSize 0 until a font is set.
	 */
	private PdfTransform textMatrix = PdfTransform.identity();
	private PdfTransform ctm = PdfTransform.identity();

	public GraphicsState()
	{
	}

	/** A copy, as q saves it. */
	public GraphicsState(GraphicsState other)
	{
		this.fontName = other.fontName;
		this.fontSize = other.fontSize;
		this.fillColorSpace = other.fillColorSpace;
		// The colour arrays and both matrices are copied, so later changes to this state leave the
		// saved one intact.
		this.fillColor = other.fillColor.clone();
		this.strokeColorSpace = other.strokeColorSpace;
		this.strokeColor = other.strokeColor.clone();
		this.characterSpacing = other.characterSpacing;
		this.wordSpacing = other.wordSpacing;
		this.horizontalScaling = other.horizontalScaling;
		this.leading = other.leading;
		this.rise = other.rise;
		this.renderMode = other.renderMode;
		this.textMatrix = copy(other.textMatrix);
		this.ctm = copy(other.ctm);
	}

	/**
	 * Copies the six matrix entries into a new identity transform, so the two states never hold
	 * the same transform object.
	 */
	static PdfTransform copy(PdfTransform t)
	{
		PdfTransform c = PdfTransform.identity();
		System.arraycopy(t.getMatrix(), 0, c.getMatrix(), 0, 6);
		return c;
	}

	public final String getFontName()
	{
		return fontName;
	}

	public final void setFontName(String fontName)
	{
		this.fontName = fontName;
	}

	public final double getFontSize()
	{
		return fontSize;
	}

	public final void setFontSize(double fontSize)
	{
		this.fontSize = fontSize;
	}

	public final ColorspaceType getFillColorSpace()
	{
		return fillColorSpace;
	}

	/** The fill colour's components in its colour space. */
	public final double[] getFillColor()
	{
		return fillColor;
	}

	/**
	 * Space and components are set together so they stay matched, e.g. DeviceRGB with three
	 * components. The array is kept, not copied, and the getter returns that same array: changing
	 * it afterwards changes this state.
	 */
	public final void setFillColor(ColorspaceType space, double[] components)
	{
		this.fillColorSpace = space;
		this.fillColor = components;
	}

	public final ColorspaceType getStrokeColorSpace()
	{
		return strokeColorSpace;
	}

	public final double[] getStrokeColor()
	{
		return strokeColor;
	}

	public final void setStrokeColor(ColorspaceType space, double[] components)
	{
		this.strokeColorSpace = space;
		this.strokeColor = components;
	}

	public final double getCharacterSpacing()
	{
		return characterSpacing;
	}

	public final void setCharacterSpacing(double characterSpacing)
	{
		this.characterSpacing = characterSpacing;
	}

	public final double getWordSpacing()
	{
		return wordSpacing;
	}

	public final void setWordSpacing(double wordSpacing)
	{
		this.wordSpacing = wordSpacing;
	}

	/** Horizontal scaling in percent. */
	public final double getHorizontalScaling()
	{
		return horizontalScaling;
	}

	public final void setHorizontalScaling(double horizontalScaling)
	{
		this.horizontalScaling = horizontalScaling;
	}

	public final double getLeading()
	{
		return leading;
	}

	public final void setLeading(double leading)
	{
		this.leading = leading;
	}

	public final double getRise()
	{
		return rise;
	}

	public final void setRise(double rise)
	{
		this.rise = rise;
	}

	/** The text rendering mode, 0..7. */
	public final int getRenderMode()
	{
		return renderMode;
	}

	public final void setRenderMode(int renderMode)
	{
		this.renderMode = renderMode;
	}

	public final PdfTransform getTextMatrix()
	{
		return textMatrix;
	}

	public final void setTextMatrix(PdfTransform textMatrix)
	{
		this.textMatrix = textMatrix;
	}

	public final PdfTransform getCTM()
	{
		return ctm;
	}
}
