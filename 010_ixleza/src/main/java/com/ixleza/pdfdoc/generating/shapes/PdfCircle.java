package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.List;

/**
 * A circle of four Bezier arcs: filled, or stroked when made with a line width.
 */
public class PdfCircle extends NamedRenderable
{
	private final PdfPoint center;
	private final double radius;
	private final PdfColor color;
	private final PdfLineStyle lineStyle;

	/**
	 * A filled circle.
	 */
	public PdfCircle(PdfPoint center, double radius, PdfColor color)
	{
		// A null line style is what marks the circle as filled in render.
		this(center, radius, color, null);
	}

	/**
	 * A stroked circle.
	 */
	public PdfCircle(PdfPoint center, double radius, PdfColor color, double lineWidth)
	{
		this(center, radius, color, new PdfLineStyle(lineWidth));
	}

	private PdfCircle(PdfPoint center, double radius, PdfColor color, PdfLineStyle lineStyle)
	{
		if (center == null || color == null)
			throw new IllegalArgumentException("center and color must not be null");
		this.center = center;
		this.radius = radius;
		this.color = color;
		this.lineStyle = lineStyle;
	}

	public void render(PdfPageRenderer renderer)
	{
		// The sweep is exactly 360, so the circle is four 90-degree curves.
		List<PdfPathOperation> path = PdfArc.arcPath(center, radius, 0, 360);
		// Closing makes the stroke join at the start point instead of leaving two butt ends.
		path.add(PdfPathOperation.close());
		PdfDrawingSurface surface = renderer.getDrawingSurface();
		surface.begin();
		surface.addPath(path);
		if (lineStyle == null)
			surface.fill(PdfFillMethod.NON_ZERO_WINDING, color);
		else
			surface.stroke(lineStyle, color);
		surface.end();
	}
}
