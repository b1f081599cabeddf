package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;

/**
 * A point in PDF user space.
 */
public class PdfPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	private final double x;
	private final double y;

	public PdfPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Copies the coordinates; point must not be null.
	 */
	public PdfPoint(PdfPoint point) {
		this(point.getX(), point.getY());
	}

	public static PdfPoint empty() {
		return new PdfPoint(0, 0);
	}

	public final double getX() { return x; }

	public final double getY() { return y; }

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PdfPoint))
			return false;
		PdfPoint other = (PdfPoint)obj;
		// Exact comparison of the doubles, with no tolerance for rounding.
		return other.x == x && other.y == y;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}

	@Override
	public String toString() {
		// For example "(1.5, 2.0)".
		return "(" + x + ", " + y + ")";
	}
}
