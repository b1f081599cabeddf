package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.midlevelextensions.TextAppearanceRenderer;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * The text state of a default appearance (DA): font, size, colours,
 * spacing, scaling, leading, rise, rendering mode and text matrix. Each
 * value that is still PDF's default is left out of the DA string.
 */
public class PdfTextAppearance
{
	private String fontName;
	/**
	 * Both the no-argument constructor's font name and size stay unset, as null and 0.
	 */
	private double fontSize;
	/**
	 * A null colour means none is set, and the DA then has no colour operator for it.
	 */
	private PdfColor fillColor;
	private PdfColor strokeColor;
	private double characterSpacing = 0;
	private double wordSpacing = 0;
	/**
	 * PDF's default is 100 percent; only exactly 100 counts as default.
	 */
	private double horizontalScaling = 100;
	private double leading = 0;
	private double rise = 0;
	private PdfTextRenderMode renderMode = PdfTextRenderMode.FILL;
	private PdfTransform matrix = PdfTransform.identity();

	public PdfTextAppearance()
	{
	}

	public PdfTextAppearance(String fontName, double fontSize)
	{
		this.fontName = fontName;
		this.fontSize = fontSize;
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

	public final PdfColor getFillColor()
	{
		return fillColor;
	}

	public final void setFillColor(PdfColor fillColor)
	{
		this.fillColor = fillColor;
	}

	public final PdfColor getStrokeColor()
	{
		return strokeColor;
	}

	public final void setStrokeColor(PdfColor strokeColor)
	{
		this.strokeColor = strokeColor;
	}

	public final double getCharacterSpacing()
	{
		return characterSpacing;
	}

	public final void setCharacterSpacing(double characterSpacing)
	{
		this.characterSpacing = characterSpacing;
	}

	public final boolean isCharacterSpacingDefault()
	{
		// The comparison is exact, so a tiny nonzero value such as 1e-9 is still written.
		return characterSpacing == 0;
	}

	public final double getWordSpacing()
	{
		return wordSpacing;
	}

	public final void setWordSpacing(double wordSpacing)
	{
		this.wordSpacing = wordSpacing;
	}

	public final boolean isWordSpacingDefault()
	{
		return wordSpacing == 0;
	}

	/**
	 * @return the horizontal scaling in percent (100 = unscaled).
	 */
	public final double getHorizontalScaling()
	{
		return horizontalScaling;
	}

	public final void setHorizontalScaling(double horizontalScaling)
	{
		this.horizontalScaling = horizontalScaling;
	}

	public final boolean isHorizontalScalingDefault()
	{
		return horizontalScaling == 100;
	}

	public final double getLeading()
	{
		return leading;
	}

	public final void setLeading(double leading)
	{
		this.leading = leading;
	}

	public final boolean isLeadingDefault()
	{
		return leading == 0;
	}

	public final double getRise()
	{
		return rise;
	}

	public final void setRise(double rise)
	{
		this.rise = rise;
	}

	public final boolean isRiseDefault()
	{
		return rise == 0;
	}

	public final PdfTextRenderMode getRenderMode()
	{
		return renderMode;
	}

	/**
	 * Must not be null, because needsFillColor and needsStrokeColor call methods on it.
	 */
	public final void setRenderMode(PdfTextRenderMode renderMode)
	{
		this.renderMode = renderMode;
	}

	public final boolean isRenderModeDefault()
	{
		return renderMode == PdfTextRenderMode.FILL;
	}

	/**
	 * @return true when a fill colour is set and the rendering mode fills.
	 */
	public final boolean needsFillColor()
	{
		// INVISIBLE and CLIP neither fill nor stroke, so they need no colour.
		return fillColor != null && renderMode.fills();
	}

	/**
	 * @return true when a stroke colour is set and the rendering mode strokes.
	 */
	public final boolean needsStrokeColor()
	{
		return strokeColor != null && renderMode.strokes();
	}

	/**
	 * @return the text matrix; identity unless set.
	 */
	public final PdfTransform getMatrix()
	{
		return matrix;
	}

	/**
	 * The matrix is stored as given, not copied, so the caller's later changes show here.
	 */
	public final void setMatrix(PdfTransform matrix)
	{
		this.matrix = matrix;
	}

	/**
	 * @return the DA string of this appearance, with the font under the given (local) name.
	 */
	public String toDAString(final String fontName)
	{
		// The mapping ignores its input and always returns the given name, so every font reference
		// in the DA uses it.
		return TextAppearanceRenderer.toDAString(this, new StringMappingFunc()
		{
			@Override
			public String map(String value)
			{
				return fontName;
			}
		});
	}
}
