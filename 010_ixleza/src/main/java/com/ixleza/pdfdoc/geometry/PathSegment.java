package com.ixleza.pdfdoc.geometry;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PathAction;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.products.AtalaInternal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents one segment of a path: a move, line, curve or close action
 * together with the points it uses.
 */
@AtalaInternal
@SuppressWarnings("unused")
public class PathSegment implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<PdfPoint> points;
	private PathAction action;
	
	private static final String[] strings;

	private PathSegment(PathAction action, PdfPoint... points) { 
		setAction(action); 
		setPoints(new ArrayList<PdfPoint>(points.length));
		for (PdfPoint point : points) {
			getPoints().add(point);
		}
	}
	
	/**
	 * All of the points used to draw the segment. These could represent a 
	 * move-segment, a line segment or a curve-segment.
	 */
	public final List<PdfPoint> getPoints() { return points; }
	private final void setPoints(List<PdfPoint> value) { points = value; }

	/**
	 * The action this segment performs.
	 */
	public final PathAction getAction() { return action; }
	private final void setAction(PathAction value) { action = value; }

	/**
	 * The destination point of a curve segment is the second point in the
	 * list of points; for a line or move segment it is the first point.
	 * Other actions have no destination and throw a PdfException.
	 */
	public PdfPoint getDestinationPoint()
	{
		if (getAction() == PathAction.CURVE)
			return getPoints().get(1);

		if (getAction() == PathAction.LINE || getAction() == PathAction.MOVE)
			return getPoints().get(0);
		throw new PdfException(strings[5]);			
	}
	
	/**
	 * Move the draw cursor to the specified destination without drawing.
	 * @param destination
	 * @return a PathSegment with the destination as its only point and the MOVE action
	 */
	public static PathSegment moveTo(PdfPoint destination) {
		return new PathSegment(PathAction.MOVE, destination);
	}
	public static PathSegment moveTo(double x, double y) {
		return new PathSegment(PathAction.MOVE, new PdfPoint(x, y));
	}
	/**
	 * Line to the specified destination
	 * @param destination
	 */
	public static PathSegment lineTo(PdfPoint destination) {
		return new PathSegment(PathAction.LINE, destination);
	}
	public static PathSegment lineTo(double x, double y) {
		return new PathSegment(PathAction.LINE, new PdfPoint(x, y));
	}
	/**
	 * A segment representing the closing of the path. No points are necessary.
	 */
	public static PathSegment close() {
		return new PathSegment(PathAction.CLOSE);
	}
	/**
	 * A curve segment; the first point is the control point and the second
	 * point is the destination.
	 */
	public static PathSegment curveTo(PdfPoint control, PdfPoint destination) {
		return new PathSegment(PathAction.CURVE, control, destination);
	}
	
	/**
	 * String representation with location(s), if any, and PathAction
	 */
	public String toString() {
		StringBuilder
			sb = new StringBuilder();
		sb.append(strings[4]);
		for (PdfPoint point : getPoints()) {
			sb.append(String.format(strings[3], point.getX(), point.getY()));
		}
		sb.append(getAction());
		return sb.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		PathSegment
			ps = TypeCast.as(obj, PathSegment.class);
		if (ps == null)
			return false;
		if (ps.getAction() != getAction())
			return false;
		if (ps.getPoints().size() != getPoints().size())
			return false;
		for (int i=0; i<getPoints().size(); i++) {
			if (ps.getPoints().get(i).getX() != getPoints().get(i).getX() ||
				ps.getPoints().get(i).getY() != getPoints().get(i).getY())
				return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() { return java.util.Objects.hash(getAction(), getPoints()); }
	
	private static PdfPoint controlPoint(PdfPoint endp, PdfPoint cp) {
		double	
			t = 1.0d/1.5d;
		PrecisePoint
			lerp = PrecisePoint.lerp(endp.getX(), endp.getY(), cp.getX(), cp.getY(), t);
		return new PdfPoint(lerp.getX(), lerp.getY());
	}
	
	public PdfPathOperation toPdfPathOperation(PathSegment previous) {
		switch (getAction()) {
		case MOVE:
			return PdfPathOperation.moveTo(getPoints().get(0));
		case LINE:
			return PdfPathOperation.lineTo(getPoints().get(0));
		case CURVE:
			// PDF curves take two control points; each is placed two thirds of the way
			// from an end point toward this segment's control point.
			return PdfPathOperation
				.curveTo(
					controlPoint(previous.getDestinationPoint(), getPoints().get(0)), 
					controlPoint(getPoints().get(1), getPoints().get(0)),
					getPoints().get(1));
		case CLOSE:
			return PdfPathOperation.close();
		default:			
			throw new PdfException(strings[1] + getAction().toString());
		}
	}

	public PdfPathOperation toPdfPathOperation(PathSegment previous, PdfTransform transform) {
		switch (getAction()) {
		case MOVE:
			return PdfPathOperation.moveTo(transform.transform(getPoints().get(0)));
		case LINE:
			return PdfPathOperation.lineTo(transform.transform(getPoints().get(0)));
		case CURVE:
			return PdfPathOperation
				.curveTo(
					transform.transform(controlPoint(previous.getDestinationPoint(), getPoints().get(0))), 
					transform.transform(controlPoint(getPoints().get(1), getPoints().get(0))),
					transform.transform(getPoints().get(1)));
		case CLOSE:
			return PdfPathOperation.close();
		default:			
			throw new PdfException(strings[2] + getAction().toString());
		}
	}

	public static PdfPath appendToPdfPath(PdfPath path, Iterable<PathSegment> segments) {
		PathSegment
			previous = null;
		for (PathSegment seg : segments) {
			path.getPathOperations().add(seg.toPdfPathOperation(previous));
			previous = seg;
		}
		return path;		
	}


	public static ArrayList<PdfPathOperation> appendToPdfPathWithTransform(
		ArrayList<PdfPathOperation> ops, PdfTransform transform, Iterable<PathSegment> segments) {
		PathSegment
			previous = null;
		for (PathSegment seg : segments) {
			ops.add(seg.toPdfPathOperation(previous, transform));
			previous = seg;
		}
		return ops;
	}


	public PathSegment transform(PdfTransform m) {
		switch (getAction()) {
		case MOVE:
			return moveTo(m.transform(getPoints().get(0)));
		case LINE:
			return lineTo(m.transform(getPoints().get(0)));
		case CURVE:
			return curveTo(m.transform(getPoints().get(0)), m.transform(getPoints().get(1)));
		case CLOSE:
			return this;
		default:			
			throw new PdfException(strings[0] + getAction().toString());
		}
	}
	
	// Decodes the obfuscated message strings.
	static 
	{
		String[] values = new String[6];
		char[] chars0 = "".toCharArray();
		for (int i=0; i<chars0.length; i++) {
			int key = i;
			switch (i%5) {
				case 0:
				key = 9;
				break;
			
				case 1:
				key = 65;
				break;
			
				case 2:
				key = 122;
				break;
			
				case 3:
				key = 27;
				break;
			
				default:
				key = 92;
			}
			chars0[i] = (char)(chars0[i]^key);
		}
		values[0] = new String(chars0).intern();
		
		char[] chars1 = "".toCharArray();
		for (int i=0; i<chars1.length; i++) {
			int key = i;
			switch (i%5) {
				case 0:
				key = 9;
				break;
			
				case 1:
				key = 65;
				break;
			
				case 2:
				key = 122;
				break;
			
				case 3:
				key = 27;
				break;
			
				default:
				key = 92;
			}
			chars1[i] = (char)(chars1[i]^key);
		}
		values[1] = new String(chars1).intern();
		
		char[] chars2 = "".toCharArray();
		for (int i=0; i<chars2.length; i++) {
			int key = i;
			switch (i%5) {
				case 0:
				key = 9;
				break;
			
				case 1:
				key = 65;
				break;
			
				case 2:
				key = 122;
				break;
			
				case 3:
				key = 27;
				break;
			
				default:
				key = 92;
			}
			chars2[i] = (char)(chars2[i]^key);
		}
		values[2] = new String(chars2).intern();
		
		char[] chars3 = "".toCharArray();
		for (int i=0; i<chars3.length; i++) {
			int key = i;
			switch (i%5) {
				case 0:
				key = 9;
				break;
			
				case 1:
				key = 65;
				break;
			
				case 2:
				key = 122;
				break;
			
				case 3:
				key = 27;
				break;
			
				default:
				key = 92;
			}
			chars3[i] = (char)(chars3[i]^key);
		}
		values[3] = new String(chars3).intern();
		
		char[] chars4 = "".toCharArray();
		for (int i=0; i<chars4.length; i++) {
			int key = i;
			switch (i%5) {
				case 0:
				key = 9;
				break;
			
				case 1:
				key = 65;
				break;
			
				case 2:
				key = 122;
				break;
			
				case 3:
				key = 27;
				break;
			
				default:
				key = 92;
			}
			chars4[i] = (char)(chars4[i]^key);
		}
		values[4] = new String(chars4).intern();
		
		char[] chars5 = "".toCharArray();
		for (int i=0; i<chars5.length; i++) {
			int key = i;
			switch (i%5) {
				case 0:
				key = 9;
				break;
			
				case 1:
				key = 65;
				break;
			
				case 2:
				key = 122;
				break;
			
				case 3:
				key = 27;
				break;
			
				default:
				key = 92;
			}
			chars5[i] = (char)(chars5[i]^key);
		}
		values[5] = new String(chars5).intern();
		
		strings = values;
	}


}
