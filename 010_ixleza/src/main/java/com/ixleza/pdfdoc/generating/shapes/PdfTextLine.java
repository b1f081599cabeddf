package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.rendering.PdfTextSurface;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * A line of text in a font of the document (by its global name), its baseline
 * starting at the location.
 */
public class PdfTextLine implements PdfRenderable {
	private final String fontName;
	private final double fontSize;
	private final String text;
	private final PdfPoint location;
	private String name;

	public PdfTextLine(String fontName, double fontSize, String text, PdfPoint location) {
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.text = text;
		this.location = location;
	}

	@Override
	public void render(PdfPageRenderer renderer) {
		PdfTextSurface surface = renderer.getTextSurface();
		surface.begin();
		// The font must be set before any text is shown. Each line is its own begin/end block, so
		// no font carries over between lines.
		surface.setFont(fontName, fontSize);
		surface.setPosition(location);
		surface.showText(text);
		surface.end();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
}
