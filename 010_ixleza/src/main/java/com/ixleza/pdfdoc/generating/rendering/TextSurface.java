package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * The text surface of a page content renderer: text objects in the renderer's
 * graphics, in the local name of the document font, whose characters it reports
 * as used.
 */
class TextSurface extends PdfTextSurface
{
	/**
	 * Every text operation goes through the owning renderer, so text lands in its graphics and its
	 * graphics state.
	 */
	private final PageContentRenderer context;
	/**
	 * Null until setFont is called.
	 */
	private String globalFontName;
	private double fontSize;

	TextSurface(PageContentRenderer context)
	{
		this.context = context;
	}

	@Override
	public void begin()
	{
		context.getGraphics().beginText();
	}

	@Override
	public void end()
	{
		context.getGraphics().endText();
	}

	/**
	 * @throws com.ixleza.pdfdoc.PdfException when the document has no such font.
	 */
	@Override
	public void setFont(String globalFontName, double fontSize)
	{
		context.referToFont(globalFontName, false);
		this.globalFontName = globalFontName;
		this.fontSize = fontSize;
	}

	@Override
	public void setPosition(PdfPoint location)
	{
		context.getGraphics().moveTextPosition(location.getX(), location.getY());
	}

	@Override
	public void showText(String text)
	{
		String localFontName = context.reportGlobalCharactersUsed(globalFontName, text);
		// The font operator is written before every run of text, and the graphics state is given
		// the same local name, so the two always agree.
		context.getGraphics().setFont(localFontName, fontSize);
		context.getGState().setLocalFontName(localFontName);
		context.getGraphics().showText(text);
	}
}
