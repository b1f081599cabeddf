package com.ixleza.pdfdoc.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PdfTransformTest {

	@Test
	void quadControlPointTwoThirdsTowardControl() { // the conversion PathSegment.controlPoint makes
		// 1 / 1.5 = 2/3, so the point two thirds from (0,0) to (50,100) is (33.333, 66.667).
		PrecisePoint p = PrecisePoint.lerp(0, 0, 50, 100, 1.0d / 1.5d);
		assertEquals(33.333, p.getX(), 1e-3);
		assertEquals(66.667, p.getY(), 1e-3);
	}

	@Test
	void concatInverseAndBounds() {
		PdfTransform ctm = PdfTransform.translate(10, 20);
		ctm.concat(PdfTransform.scale(2, 3)); // as "2 0 0 3 0 0 cm": scale first, then the old CTM
		// (1,1) scales to (2,3), then translates by (10,20) to (12,23).
		assertEquals(new PdfPoint(12, 23), ctm.transform(new PdfPoint(1, 1)));
		PdfTransform inverse = ctm.getInverse();
		ctm.concat(inverse);
		assertTrue(ctm.isIdentity());
		// A zero x scale leaves a determinant of 0, so there is no inverse.
		assertFalse(PdfTransform.scale(0, 1).isInvertable());
		PdfBounds b = new PdfBounds(0, 0, 100, 50);
		assertTrue(b.contains(new PdfBounds(10, 10, 90, 40)));
		// The arguments read as x, y, width, height. 10 + 90 reaches the right edge 100 exactly
		// and still fits, while 10 + 91 passes it.
		assertFalse(b.contains(new PdfBounds(10, 10, 91, 40)));
		// A zero width makes the bounds empty whatever the height.
		assertTrue(new PdfBounds(5, 5, 0, 10).isEmpty());
	}
}
