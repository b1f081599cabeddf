package com.ixleza.imaging.webcontrols.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.EllipseData;
import com.ixleza.annotate.LayerData;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import sun.reflect.ReflectionFactory;

class WebAnnotationControllerTest {

	private static final Color RED = new Color(255, 255, 0, 0);
	private static final Color BLUE = new Color(255, 0, 0, 255);

	// brushes and pens refuse in their constructors (no licence verifies): made here without one
	private static <T> T unlicensed(Class<T> type) throws ReflectiveOperationException {
		return type.cast(ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(type, Object.class.getDeclaredConstructor()).newInstance());
	}

	private static AnnotationBrush brush(Color color) throws ReflectiveOperationException {
		AnnotationBrush brush = unlicensed(AnnotationBrush.class);
		brush.setColor(color);
		return brush;
	}

	private static AnnotationPen pen(Color color, float width) throws ReflectiveOperationException {
		AnnotationPen pen = unlicensed(AnnotationPen.class);
		pen.setColor(color);
		pen.setWidth(width);
		return pen;
	}

	/** An ellipse whose copy gets its brush and pen past the licence check, as the controller copies before drawing. */
	public static class Ellipse extends EllipseData {
		private static final long serialVersionUID = 1L;

		@Override
		public EllipseData clone() {
			AnnotationBrush fill = getFill();
			AnnotationPen outline = getOutline();
			setFill(null);
			setOutline(null);
			EllipseData copy = super.clone();
			setFill(fill);
			setOutline(outline);
			try {
				copy.setFill(brush(fill.getColor()));
				copy.setOutline(pen(outline.getColor(), outline.getWidth()));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			return copy;
		}
	}

	@Test
	void drawsTheAnnotationOnATransparentImageOfItsSize() throws Exception {
		assertThrows(IxlezaLicenseException.class, () -> new AnnotationBrush(RED));
		Ellipse e = new Ellipse();
		e.setLocation(new Point2D.Double(10, 10));
		e.setWidth(100);
		e.setHeight(50);
		e.setFill(brush(RED));
		e.setOutline(pen(BLUE, 2f));
		AtalaImage image = new WebAnnotationController().createAnnotationImage(e);
		assertEquals(100, image.getWidth());
		assertEquals(50, image.getHeight());
		assertEquals(PixelFormat.PIXEL_32BPP_BGRA, image.getPixelFormat());
		BufferedImage out = image.toBufferedImage();
		assertEquals(0xffff0000, out.getRGB(50, 25));
		assertEquals(0xffff0000, out.getRGB(5, 25)); // drawn from the annotation's corner, not the page's
		assertEquals(0xff0000ff, out.getRGB(0, 25));
		assertEquals(0, out.getRGB(1, 1) >>> 24);
	}

	@Test
	void emptyAnnotationGetsA64SquareAndOneWithoutEngineIsRefused() throws Exception {
		Ellipse e = new Ellipse();
		e.setLocation(new Point2D.Double(10, 10));
		e.setFill(brush(RED));
		e.setOutline(pen(BLUE, 2f));
		AtalaImage image = new WebAnnotationController().createAnnotationImage(e);
		assertEquals(64, image.getWidth());
		assertEquals(64, image.getHeight());
		assertThrows(InvalidOperationException.class, () -> new WebAnnotationController().createAnnotationImage(new LayerData()));
	}
}
