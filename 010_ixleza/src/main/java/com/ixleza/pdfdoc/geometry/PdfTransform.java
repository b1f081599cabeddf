package com.ixleza.pdfdoc.geometry;

/**
 * An affine transformation as the PDF matrix [a b c d e f]: a point (x, y)
 * maps to (a*x + c*y + e, b*x + d*y + f).
 */
public class PdfTransform {
	private final double[] matrix;

	private PdfTransform(double a, double b, double c, double d, double e, double f) {
		// This array is the live state: getMatrix hands it out and concat overwrites it.
		matrix = new double[] { a, b, c, d, e, f };
	}

	public static PdfTransform identity() {
		return new PdfTransform(1, 0, 0, 1, 0, 0);
	}

	public static PdfTransform scale(double sx, double sy) {
		return new PdfTransform(sx, 0, 0, sy, 0, 0);
	}

	public static PdfTransform translate(double tx, double ty) {
		return new PdfTransform(1, 0, 0, 1, tx, ty);
	}

	/**
	 * @return the six matrix values; changes to the array change this transform.
	 */
	public final double[] getMatrix() {
		return matrix;
	}

	public PdfPoint transform(PdfPoint p) {
		double[] m = matrix;
		return new PdfPoint(m[0] * p.getX() + m[2] * p.getY() + m[4], m[1] * p.getX() + m[3] * p.getY() + m[5]);
	}

	public boolean isIdentity() {
		double[] m = matrix;
		// Exact comparison; a matrix off by rounding is not the identity.
		return m[0] == 1 && m[1] == 0 && m[2] == 0 && m[3] == 1 && m[4] == 0 && m[5] == 0;
	}

	public boolean isInvertable() {
		return determinant() != 0;
	}

	public PdfTransform getInverse() {
		double[] m = matrix;
		double det = determinant();
		// Call only when isInvertable() is true; with a zero determinant the values come out
		// infinite or NaN. For example scale(2, 4) inverts to scale(0.5, 0.25), translate(3, 5) to
		// translate(-3, -5).
		return new PdfTransform(m[3] / det, -m[1] / det, -m[2] / det, m[0] / det,
			(m[2] * m[5] - m[3] * m[4]) / det, (m[1] * m[4] - m[0] * m[5]) / det);
	}

	/**
	 * Puts the transform t before this one, as the PDF cm operator does with the
	 * current transformation matrix.
	 */
	public void concat(PdfTransform t) {
		double[] m = matrix;
		double[] n = t.getMatrix();
		// All six values are computed before any is stored, since each reads the old m and t may
		// be this transform.
		double a = n[0] * m[0] + n[1] * m[2];
		double b = n[0] * m[1] + n[1] * m[3];
		double c = n[2] * m[0] + n[3] * m[2];
		double d = n[2] * m[1] + n[3] * m[3];
		// Example: scale(2, 2) concat translate(10, 0) gives e = 20, so (1, 1) maps to (22, 2):
		// translated first, then scaled.
		double e = n[4] * m[0] + n[5] * m[2] + m[4];
		double f = n[4] * m[1] + n[5] * m[3] + m[5];
		m[0] = a; m[1] = b; m[2] = c; m[3] = d; m[4] = e; m[5] = f;
	}

	private double determinant() {
		return matrix[0] * matrix[3] - matrix[1] * matrix[2];
	}
}
