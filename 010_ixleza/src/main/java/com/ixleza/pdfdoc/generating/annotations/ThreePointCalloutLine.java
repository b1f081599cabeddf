/*
 * A callout line with a third knee point between start and end, so it serializes to six
 * coordinates instead of four. The base constructor validates start and end first, and then the
 * knee goes through the same null-rejecting setter that later changes use.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

public class ThreePointCalloutLine extends
		TwoPointCalloutLine {

	private static final String errorMessage = decode("");

	public ThreePointCalloutLine(final PdfPoint startPt, final PdfPoint endPt,
			final PdfPoint kneePt) {
		super(startPt, endPt);
		setKneePoint(kneePt);
	}

	// Overridden toDoubleArray so we write the points out in order in the
	// annotation array
	@Override
	public double[] toDoubleArray() {
		// Points are written as x,y pairs in the order start, knee, end, so the knee sits in the
		// middle of the array rather than after the base class's points.
		return new double[] { getStartPoint().getX(), getStartPoint().getY(),
				getKneePoint().getX(), getKneePoint().getY(),
				getEndPoint().getX(), getEndPoint().getY() };
	}

	// Properties
	private PdfPoint kneePoint;

	public final PdfPoint getKneePoint() {
		return this.kneePoint;
	}

	/**
	 * Rejects null, so getKneePoint never returns null once construction has finished.
	 */
	public final void setKneePoint(final PdfPoint value) {
		if (value == null)
			throw new IllegalArgumentException(errorMessage);

		this.kneePoint = value;
	}

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decode(final String masked) {
		final char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 123;
				break;
			case 1:
				key = 95;
				break;
			case 2:
				key = 72;
				break;
			case 3:
				key = 20;
				break;
			default:
				key = 19;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
