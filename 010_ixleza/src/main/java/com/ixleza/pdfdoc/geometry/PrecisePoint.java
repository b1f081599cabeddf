package com.ixleza.pdfdoc.geometry;

/**
 * A point with double precision coordinates.
 */
public class PrecisePoint {
	private final double x;
	private final double y;

	public PrecisePoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * The point the fraction t of the way from (x1, y1) to (x2, y2).
	 */
	public static PrecisePoint lerp(double x1, double y1, double x2, double y2, double t) {
		// t of 0 gives the first point, 1 the second; from (0, 0) to (10, 20) at 0.25 gives (2.5,
		// 5).
		return new PrecisePoint(x1 + (x2 - x1) * t, y1 + (y2 - y1) * t);
	}

	public final double getX() { return x; }

	public final double getY() { return y; }
}
