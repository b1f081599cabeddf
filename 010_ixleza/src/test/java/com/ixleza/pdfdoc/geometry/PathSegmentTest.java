package com.ixleza.pdfdoc.geometry;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PathAction;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class PathSegmentTest {

	/**
	 * A curveTo with one control point is quadratic: from (0,0), control (50,100), end (100,0).
	 */
	private static final List<PathSegment> SEGMENTS = List.of(PathSegment.moveTo(0, 0),
			PathSegment.curveTo(new PdfPoint(50, 100), new PdfPoint(100, 0)), PathSegment.lineTo(100, -10), PathSegment.close());

	@Test
	void quadraticCurveBecomesACubicOne() {
		ArrayList<PdfPathOperation> ops = PathSegment.appendToPdfPathWithTransform(new ArrayList<>(), PdfTransform.identity(), SEGMENTS);
		assertEquals(PathAction.MOVE, ops.get(0).getAction());
		PdfPathOperation curve = ops.get(1);
		assertEquals(PathAction.CURVE, curve.getAction());
		// Each cubic control lies two thirds of the way from an end toward the quad control. (0,0)
		// + 2/3 (50,100) = (33.33, 66.67), and (100,0) + 2/3 (-50,100) = (66.67, 66.67).
		assertPoints(List.of(new PdfPoint(100 / 3.0, 200 / 3.0), new PdfPoint(200 / 3.0, 200 / 3.0), new PdfPoint(100, 0)), curve.getPoints());
		assertEquals(PathAction.LINE, ops.get(2).getAction());
		assertEquals(PathAction.CLOSE, ops.get(3).getAction());
		// Appending to a PdfPath must give the same operations as appending to a list with the
		// identity transform.
		assertEquals(ops, new ArrayList<>(PathSegment.appendToPdfPath(new PdfPath(PdfColorFactory.fromGray(0)), SEGMENTS).getPathOperations()));
	}

	@Test
	void transformingSegmentsOrOperationsGivesTheSamePath() {
		PdfTransform t = PdfTransform.scale(2, 3);
		t.concat(PdfTransform.translate(5, 7));
		List<PathSegment> moved = new ArrayList<>();
		for (PathSegment s : SEGMENTS)
			moved.add(s.transform(t));
		List<PdfPathOperation> a = PathSegment.appendToPdfPathWithTransform(new ArrayList<>(), PdfTransform.identity(), moved);
		List<PdfPathOperation> b = PathSegment.appendToPdfPathWithTransform(new ArrayList<>(), t, SEGMENTS);
		// One path converts the quad after the transform, the other before it. An affine map keeps
		// two-thirds points, so both agree up to rounding.
		for (int i = 0; i < a.size(); i++) {
			assertEquals(a.get(i).getAction(), b.get(i).getAction());
			assertPoints(a.get(i).getPoints(), b.get(i).getPoints());
		}
		assertEquals(PathSegment.curveTo(new PdfPoint(1, 2), new PdfPoint(3, 4)), PathSegment.curveTo(new PdfPoint(1, 2), new PdfPoint(3, 4)));
		// Equality includes the segment kind: the same point as a line and as a move are unequal.
		assertNotEquals(PathSegment.lineTo(1, 2), PathSegment.moveTo(1, 2));
	}

	@Test
	void equalSegmentsAndOperationsHashAlike() {
		// A freshly built segment is found in a HashSet, so hashCode follows equals. lineTo of two
		// numbers equals lineTo of a point.
		assertTrue(new HashSet<>(SEGMENTS).contains(PathSegment.curveTo(new PdfPoint(50, 100), new PdfPoint(100, 0))));
		assertTrue(new HashSet<>(List.of(PdfPathOperation.lineTo(1, 2))).contains(PdfPathOperation.lineTo(new PdfPoint(1, 2))));
	}

	private static void assertPoints(List<PdfPoint> expected, List<PdfPoint> actual) {
		assertEquals(expected.size(), actual.size());
		for (int i = 0; i < expected.size(); i++) {
			assertEquals(expected.get(i).getX(), actual.get(i).getX(), 1e-9);
			assertEquals(expected.get(i).getY(), actual.get(i).getY(), 1e-9);
		}
	}
}
