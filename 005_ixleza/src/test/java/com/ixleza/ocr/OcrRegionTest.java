package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.ocr.utils.PointF;
import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

class OcrRegionTest {

	@Test
	void rectangleRoundTrips() {
		OcrTextRegion r = new OcrTextRegion(new Rectangle(10, 20, 30, 40));
		// A region built from a rectangle returns that same rectangle and counts as rectangular.
		assertEquals(new Rectangle(10, 20, 30, 40), r.getBounds());
		assertTrue(r.isRectangular());
	}

	@Test
	void skewedPolygonIsNotRectangularAndBoundedByItsBox() {
		OcrTextRegion r = new OcrTextRegion(new PolygonF(new PointF[] {
				new PointF(10, 20), new PointF(40.4, 22), new PointF(38, 60), new PointF(8, 58) }));
		assertFalse(r.isRectangular());
		// The float bounds 8, 20, 32.4, 40 come back as the integer rectangle 8, 20, 32, 40.
		assertEquals(new Rectangle(8, 20, 32, 40), r.getBounds());
		// the same corners out of order do not make a rectangle
		r.setPolygonBounds(new PolygonF(new PointF[] {
				new PointF(0, 0), new PointF(1, 1), new PointF(1, 0), new PointF(0, 1) }));
		assertFalse(r.isRectangular());
		// A null polygon is rejected.
		assertThrows(IllegalArgumentException.class, () -> r.setPolygonBounds(null));
	}
}
