package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.PathOperationList;

/**
 * A path filled with a colour (non-zero winding rule).
 */
public class PdfPath extends NamedRenderable
{
	private final PathOperationList pathOperations = new PathOperationList();
	private final PdfColor fillColor;

	public PdfPath(PdfColor fillColor)
	{
		if (fillColor == null)
			throw new IllegalArgumentException("fillColor must not be null");
		this.fillColor = fillColor;
	}

	public final PathOperationList getPathOperations()
	{
		return pathOperations;
	}

	public void moveTo(double x, double y)
	{
		pathOperations.moveTo(x, y);
	}

	public void lineTo(double x, double y)
	{
		pathOperations.lineTo(x, y);
	}

	public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3)
	{
		pathOperations.curveTo(x1, y1, x2, y2, x3, y3);
	}

	public void close()
	{
		pathOperations.closePath();
	}

	/**
	 * @return the box around all points of the path (control points included); empty for an empty path.
	 */
	public PdfBounds getBounds()
	{
		// The minimums start at the largest double and the maximums at its negation (not
		// Double.MIN_VALUE, which is positive). An empty path thus leaves min above max.
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (PdfPathOperation op : pathOperations)
		{
			for (PdfPoint p : op.getPoints())
			{
				minX = Math.min(minX, p.getX());
				minY = Math.min(minY, p.getY());
				maxX = Math.max(maxX, p.getX());
				maxY = Math.max(maxY, p.getY());
			}
		}
		// Control points count, so a curve's box can be larger than the curve itself.
		return minX > maxX ? PdfBounds.empty() : new PdfBounds(minX, minY, maxX - minX, maxY - minY);
	}

	public void render(PdfPageRenderer renderer)
	{
		PdfDrawingSurface surface = renderer.getDrawingSurface();
		surface.begin();
		surface.addPath(pathOperations);
		// PDF filling closes any open subpath implicitly, so an unclosed path still fills.
		surface.fill(PdfFillMethod.NON_ZERO_WINDING, fillColor);
		surface.end();
	}
}
