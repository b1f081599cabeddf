package com.ixleza.imaging;

/** An image resolution: horizontal and vertical dots per unit. Immutable. */
public final class Dpi {
	private final double x;
	private final double y;
	private final ResolutionUnit units;

	public Dpi(double x, double y, ResolutionUnit units) {
		this.x = x;
		this.y = y;
		this.units = units;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public ResolutionUnit getUnits() {
		return units;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Dpi))
			return false;
		Dpi other = (Dpi) obj;
		return other.x == x && other.y == y && other.units == units;
	}

	public int hashCode() {
		// Units are left out of the hash. Equal objects still have equal x and y, so they hash
		// equal.
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}
}
