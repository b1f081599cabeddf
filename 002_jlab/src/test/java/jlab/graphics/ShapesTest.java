package jlab.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** jlab.graphics shapes keep their Shape and draw it; images give their pixels. */
class ShapesTest {

	@Test
	void shapesDrawWhereTheyStandAndImagesGiveTheirPixels() {
		// Corners (30, 20) and (10, 5) give x 10, y 5, width 20 and height 15.
		DRectangle box = new DRectangle(new DPoint(30, 20), new DPoint(10, 5)); // corners in either order
		assertEquals(10, box.getX());
		assertEquals(5, box.getY());
		assertEquals(20, box.getWidth_d());
		assertEquals(15, box.getHeight_d());

		BufferedImage canvas = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = canvas.createGraphics();
		// A null outline leaves the edge pixels filled only.
		box.setColor(Color.RED, null);
		DRectangle copy = (DRectangle) box.clone();
		// Recolouring the copy must not touch box, which is still drawn red below.
		copy.setColor(Color.BLUE, null); // the copy has its own colours
		box.drawOn(g);
		g.dispose();

		DImage image = new DImage(canvas);
		assertEquals(255, image.getR(15, 10));
		assertEquals(0, image.getB(15, 10));
		// (35, 25) lies outside 10..30 by 5..20, so it stays black.
		assertEquals(0, image.getR(35, 25));
		// The pixmap is indexed [x][y].
		assertEquals(image.getRGB(15, 10), image.getPixmap()[15][10]);
		assertTrue(new DString("Hello").getTextWidth() > 0);
	}

	@Test
	void anEmptyImageIsOnePixelThatCanBeFilled() {
		DImage empty = new DImage();
		empty.setRGB(Color.GREEN);
		assertEquals(255, empty.getG(0, 0));
		// The first index is x, so an empty image is one pixel wide.
		assertEquals(1, empty.getPixmap().length);
	}
}
