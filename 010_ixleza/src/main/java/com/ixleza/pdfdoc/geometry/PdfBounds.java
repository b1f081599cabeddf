package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;

/**
 * A rectangle in PDF user space given by its lower left corner, width and height.
 */
public class PdfBounds implements Serializable {
	private static final long serialVersionUID = 1L;
	private final double left;
	private final double bottom;
	private final double width;
	private final double height;

	public PdfBounds(double left, double bottom, double width, double height) {
		this.left = left;
		this.bottom = bottom;
		this.width = width;
		this.height = height;
	}

	public static PdfBounds empty() {
		return new PdfBounds(0, 0, 0, 0);
	}

	public final double getLeft() { return left; }

	public final double getBottom() { return bottom; }

	public final double getWidth() { return width; }

	public final double getHeight() { return height; }

	/**
	 * For example left 10 and width 5 give a right edge of 15.
	 */
	public final double getRight() { return left + width; }

	public final double getTop() { return bottom + height; }

	/**
	 * @return true if the rectangle covers no area.
	 */
	public boolean isEmpty() {
		// Negative width or height also counts as empty, as does empty().
		return width <= 0 || height <= 0;
	}

	/**
	 * @return true if the other rectangle lies wholly inside this one.
	 */
	public boolean contains(PdfBounds other) {
		// Edges are inclusive, so a rectangle contains itself; other must not be null.
		return other.getLeft() >= getLeft() && other.getRight() <= getRight()
			&& other.getBottom() >= getBottom() && other.getTop() <= getTop();
	}
}
