package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * The vector drawing operations a renderable uses: paths and rectangles are
 * built between begin and end, then stroked, filled or used as clip; images
 * and drawing templates are placed by their global resource names.
 */
public abstract class PdfDrawingSurface
{
	public abstract void begin();

	public abstract void end();

	public abstract void addPath(Iterable<PdfPathOperation> path);

	/**
	 * The offset moves the path, while the overload below maps its points through a transform.
	 */
	public abstract void addPath(Iterable<PdfPathOperation> path, PdfPoint offset);

	public abstract void addPath(Iterable<PdfPathOperation> path, PdfTransform transform);

	public abstract void addRect(PdfBounds rect);

	public abstract void addRect(PdfBounds rect, PdfPoint offset);

	public abstract void addRect(PdfBounds rect, PdfTransform transform);

	public abstract void stroke(PdfLineStyle style, PdfColor color);

	public abstract void fill(PdfFillMethod fillMethod, PdfColor color);

	public abstract void fillAndStroke(PdfFillMethod fillMethod, PdfColor fillColor, PdfLineStyle lineStyle, PdfColor strokeColor);

	public abstract void clip(PdfFillMethod fillMethod);

	public abstract void clip(PdfFillMethod fillMethod, boolean autoFlush);

	public abstract void applyTransformation(PdfTransform transform);

	/**
	 * shortName is the image's global resource name, not a page-local one.
	 */
	public abstract void placeImage(String shortName, String colorSpaceName, PdfPoint location);

	public abstract void placeImage(String shortName, String colorSpaceName, PdfBounds bounds);

	public abstract void placeImage(String shortName, String colorSpaceName, PdfTransform placementMatrix);

	public abstract void placeTemplate(String shortName, PdfPoint location);

	public abstract void placeTemplate(String shortName, PdfBounds bounds);

	public abstract void placeTemplate(String shortName, PdfTransform placementMatrix);

	/**
	 * Each beginMarkedContent needs a matching endMarkedContent, and marked-content sections may
	 * nest.
	 */
	public abstract void beginMarkedContent(String tag);

	public abstract void endMarkedContent();
}
