package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A stroked circular arc, counterclockwise from the start to the end angle
 * (degrees), made of Bezier curves of at most 90 degrees each.
 */
public class PdfArc extends NamedRenderable
{
	private final PdfPoint center;
	private final double radius;
	private final double startAngle;
	private final double endAngle;
	private final PdfColor color;
	private final double lineWidth;

	public PdfArc(PdfPoint center, double radius, double startAngle, double endAngle, PdfColor color, double lineWidth)
	{
		if (center == null || color == null)
			throw new IllegalArgumentException("center and color must not be null");
		this.center = center;
		this.radius = radius;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.color = color;
		this.lineWidth = lineWidth;
	}

	/**
	 * The path of an arc of the circle; a sweep of 360 degrees is the full circle.
	 */
	static List<PdfPathOperation> arcPath(PdfPoint center, double radius, double startDegrees, double sweepDegrees)
	{
		List<PdfPathOperation> path = new ArrayList<PdfPathOperation>();
		// The tolerance keeps a sweep that is 90 degrees or a multiple of it, give or take
		// rounding error, from gaining an extra part. Examples: 360 gives 4 parts of 90, and 100
		// gives 2 parts of 50.
		int parts = Math.max(1, (int)Math.ceil(sweepDegrees / 90 - 1e-9));
		double step = Math.toRadians(sweepDegrees) / parts;
		// This is the distance of each control point from its end point along the tangent. For a
		// 90-degree part, k = 4/3 · tan(22.5°) · r ≈ 0.5523 · r.
		double k = 4.0 / 3.0 * Math.tan(step / 4) * radius;
		double a = Math.toRadians(startDegrees);
		// The path starts at the start angle. For the start of 0 that PdfCircle passes, this is
		// (cx + r, cy).
		path.add(PdfPathOperation.moveTo(point(center, radius, a)));
		// a is advanced after each part, so p0 of each curve is p3 of the one before.
		for (int i = 0; i < parts; i++, a += step)
		{
			double b = a + step;
			PdfPoint p0 = point(center, radius, a);
			PdfPoint p3 = point(center, radius, b);
			// (-sin, cos) is the counterclockwise tangent. It is added at the start point and
			// subtracted at the end point.
			path.add(PdfPathOperation.curveTo(new PdfPoint(p0.getX() - k * Math.sin(a), p0.getY() + k * Math.cos(a)),
					new PdfPoint(p3.getX() + k * Math.sin(b), p3.getY() - k * Math.cos(b)), p3));
		}
		return path;
	}

	private static PdfPoint point(PdfPoint center, double radius, double angle)
	{
		return new PdfPoint(center.getX() + radius * Math.cos(angle), center.getY() + radius * Math.sin(angle));
	}

	public void render(PdfPageRenderer renderer)
	{
		double sweep = endAngle - startAngle;
		// Equal angles draw the full circle. A wrap past 0 also comes out positive, for example
		// 350 to 10 gives 20.
		if (sweep <= 0)
			sweep += 360;
		PdfDrawingSurface surface = renderer.getDrawingSurface();
		surface.begin();
		surface.addPath(arcPath(center, radius, startAngle, sweep));
		surface.stroke(new PdfLineStyle(lineWidth), color);
		surface.end();
	}
}
