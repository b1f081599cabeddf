package com.ixleza.annotate.renderer;

import static com.ixleza.annotate.Unlicensed.brush;
import static com.ixleza.annotate.Unlicensed.pen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationFont;
import com.ixleza.annotate.AnnotationImage;
import com.ixleza.annotate.EllipseData;
import com.ixleza.annotate.EmbeddedImageData;
import com.ixleza.annotate.LayerData;
import com.ixleza.annotate.MirrorDirection;
import com.ixleza.annotate.TextData;
import com.ixleza.annotate.Unlicensed;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class RenderingTest {

	/**
	 * Colours are (alpha, red, green, blue), so RED is opaque 0xff0000.
	 */
	private static final Color RED = new Color(255, 255, 0, 0);
	private static final Color BLUE = new Color(255, 0, 0, 255);
	private static final Color GRAY = new Color(255, 128, 128, 128);

	private static BufferedImage white(int w, int h, int type) {
		BufferedImage image = new BufferedImage(w, h, type);
		Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return image;
	}

	private static EllipseData ellipse(double x, double y, double w, double h, Color fill, Color outline) {
		EllipseData e = new EllipseData();
		e.setLocation(new Point2D.Double(x, y));
		e.setWidth(w);
		e.setHeight(h);
		e.setFill(brush(fill));
		e.setOutline(pen(outline, 2f));
		return e;
	}

	private static int rgb(BufferedImage image, int x, int y) {
		// Alpha is masked off so the checks compare RGB only.
		return image.getRGB(x, y) & 0xffffff;
	}

	@Test
	void burnsEllipseIntoGrayImage() throws Exception {
		assertThrows(IxlezaLicenseException.class, () -> new AnnotationBrush(RED));
		EllipseData e = ellipse(10, 10, 80, 40, RED, BLUE);
		BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(white(100, 60, BufferedImage.TYPE_BYTE_GRAY));
		new EllipseRenderingEngine().renderAnnotation(e, env);
		BufferedImage out = env.getImage();
		// A gray page carrying a coloured annotation is raised to 24-bit BGR.
		assertEquals(BufferedImage.TYPE_3BYTE_BGR, out.getType());
		// (50,30) is the ellipse centre (10+80/2, 10+40/2) and is filled red. (10,30) is the left
		// edge, on the blue outline.
		assertEquals(0xff0000, rgb(out, 50, 30));
		assertEquals(0x0000ff, rgb(out, 10, 30));
		assertEquals(0xffffff, rgb(out, 2, 2));
	}

	@Test
	void colourSpaceIsRaisedOnlyAsFarAsTheColoursNeed() throws Exception {
		Color black = new Color(255, 0, 0, 0);
		BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(white(20, 20, BufferedImage.TYPE_BYTE_BINARY));
		new EllipseRenderingEngine().renderAnnotation(ellipse(0, 0, 20, 20, black, black), env);
		// Opaque black fits in one bit, so the binary image stays binary.
		assertEquals(BufferedImage.TYPE_BYTE_BINARY, env.getRenderColorSpace());
		// The gray fill raises the page to 8-bit gray. The outline's alpha is 0, so its red does
		// not count.
		new EllipseRenderingEngine().renderAnnotation(ellipse(0, 0, 20, 20, GRAY, new Color(0, 255, 0, 0)), env);
		assertEquals(BufferedImage.TYPE_BYTE_GRAY, env.getRenderColorSpace());
		// A half-transparent green fill needs colour and alpha, so the space goes straight to
		// 4-byte ABGR.
		new EllipseRenderingEngine().renderAnnotation(ellipse(0, 0, 20, 20, new Color(128, 0, 255, 0), black), env);
		assertEquals(BufferedImage.TYPE_4BYTE_ABGR, env.getRenderColorSpace());
		// never lowered: a BGR image keeps its colours for a gray annotation
		env = new BufferedImageRenderEnvironment(white(20, 20, BufferedImage.TYPE_3BYTE_BGR));
		new EllipseRenderingEngine().renderAnnotation(ellipse(0, 0, 20, 20, GRAY, GRAY), env);
		assertEquals(BufferedImage.TYPE_3BYTE_BGR, env.getRenderColorSpace());
	}

	@Test
	void rotationAndMirroringTurnAboutTheCentreAndAreUndoneAfterwards() throws Exception {
		// A 40x10 bar centred at (20,20). Turned 90 degrees about its centre it stands upright,
		// covering (20,3) and leaving (3,20) white.
		EllipseData e = ellipse(0, 15, 40, 10, RED, RED);
		e.setRotation(90);
		BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(white(40, 40, BufferedImage.TYPE_INT_RGB));
		new EllipseRenderingEngine().renderAnnotation(e, env);
		assertEquals(0xff0000, rgb(env.getImage(), 20, 3));
		assertEquals(0xffffff, rgb(env.getImage(), 3, 20));
		// The transform must be back to identity, or the next drawing would also be rotated.
		assertTrue(env.getGraphics().getTransform().isIdentity());

		// a half-box mirrored horizontally lands on the other side of its centre
		EmbeddedImageData half = new EmbeddedImageData();
		half.setLocation(new Point2D.Double(0, 0));
		half.setWidth(40);
		half.setHeight(40);
		half.setImage(new AnnotationImage(new AtalaImage(20, 40, PixelFormat.PIXEL_24BPP_BGR)));
		half.mirror(MirrorDirection.HORIZONTAL, true);
		env = new BufferedImageRenderEnvironment(white(40, 40, BufferedImage.TYPE_INT_RGB));
		new EmbeddedImageRenderingEngine().renderAnnotation(half, env);
		// The 20-wide image fills the left half of the 40-wide box. Mirrored about x=20 it shows
		// at the right (35) in black, since new images are zeroed, and leaves the left (5) white.
		assertEquals(0xffffff, rgb(env.getImage(), 5, 20));
		assertEquals(0x000000, rgb(env.getImage(), 35, 20));
	}

	@Test
	void shadowIsDrawnUnderAndInvisibleBrushesDrawNothing() throws Exception {
		// Fill and outline have alpha 0, so only the gray shadow shows, offset to centre (20,20);
		// (7,7) stays white.
		EllipseData e = ellipse(0, 0, 20, 20, new Color(0, 255, 0, 0), new Color(0, 0, 0, 255));
		e.setShadow(brush(GRAY));
		e.setShadowOffset(new Point2D.Double(10, 10));
		BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(white(30, 30, BufferedImage.TYPE_INT_RGB));
		new EllipseRenderingEngine().renderAnnotation(e, env);
		assertEquals(0x808080, rgb(env.getImage(), 20, 20));
		assertEquals(0xffffff, rgb(env.getImage(), 7, 7));
	}

	@Test
	void textIsDrawnInItsBrushInsideTheBox() throws Exception {
		AnnotationFont font = Unlicensed.instance(AnnotationFont.class);
		font.setName("Dialog");
		font.setSize(20);
		font.setBold(true);
		TextData t = new TextData();
		t.setLocation(new Point2D.Double(10, 10));
		t.setWidth(60);
		t.setHeight(20);
		t.setText("MMMMMMMMMM\nMMMM");
		t.setFont(font);
		t.setFontBrush(brush(BLUE));
		// The fill is fully transparent, so only the blue text and the red outline change the
		// white page.
		t.setFill(brush(new Color(255, 255, 255, 0)));
		t.setOutline(pen(RED, 1f));
		BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(white(100, 60, BufferedImage.TYPE_INT_RGB));
		new TextRenderingEngine().renderAnnotation(t, env);
		BufferedImage out = env.getImage();
		int inside = 0, outside = 0;
		for (int y = 0; y < 60; y++)
			for (int x = 0; x < 100; x++)
				if (rgb(out, x, y) == 0x0000ff) {
					// Strictly inside the 60x20 box at (10,10). Ten bold 20-point letters and a
					// second line both overrun it, so having no blue outside means the text is
					// clipped.
					if (x > 10 && x < 70 && y > 10 && y < 30)
						inside++;
					else
						outside++;
				}
		assertTrue(inside > 20);
		assertEquals(0, outside);
		// (40,10) lies on the top edge, which the 1-pixel red outline draws.
		assertEquals(0xff0000, rgb(out, 40, 10));
	}

	@Test
	void embeddedImageIsDrawnAtItsLocationInTheColourSpaceOfItsFormat() throws Exception {
		EmbeddedImageData d = new EmbeddedImageData();
		d.setLocation(new Point2D.Double(5, 5));
		d.setWidth(4);
		d.setHeight(4);
		d.setImage(new AnnotationImage(new AtalaImage(4, 4, PixelFormat.PIXEL_24BPP_BGR)));
		BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(white(12, 12, BufferedImage.TYPE_BYTE_GRAY));
		new EmbeddedImageRenderingEngine().renderAnnotation(d, env);
		// A 24-bit BGR image raises the gray page to BGR; below, a 1-bit image keeps the binary
		// page binary.
		assertEquals(BufferedImage.TYPE_3BYTE_BGR, env.getRenderColorSpace());
		// The image is zeroed, so (6,6), inside 5..9, is black.
		assertEquals(0x000000, rgb(env.getImage(), 6, 6));
		assertEquals(0xffffff, rgb(env.getImage(), 2, 2));

		d.setImage(new AnnotationImage(new AtalaImage(4, 4, PixelFormat.PIXEL_1BPP_INDEXED)));
		env = new BufferedImageRenderEnvironment(white(12, 12, BufferedImage.TYPE_BYTE_BINARY));
		new EmbeddedImageRenderingEngine().renderAnnotation(d, env);
		assertEquals(BufferedImage.TYPE_BYTE_BINARY, env.getRenderColorSpace());
	}

	@Test
	void registrarHandsOutANewEngineForTheNearestRegisteredType() {
		RenderingEngineRegistrar registrar = RenderingEngineRegistrar.getInstance();
		AnnotationRenderingEngine a = registrar.getRenderingEngine(EllipseData.class);
		assertTrue(a instanceof EllipseRenderingEngine);
		// Each lookup returns a new engine, not a shared instance.
		assertNotSame(a, registrar.getRenderingEngine(EllipseData.class));
		// An anonymous subclass gets the engine of its nearest registered superclass.
		assertTrue(registrar.getRenderingEngine(new EllipseData() {
			private static final long serialVersionUID = 1L;
		}.getClass()) instanceof EllipseRenderingEngine);
		// Layers have no engine; the lookup gives null rather than an exception.
		assertNull(registrar.getRenderingEngine(LayerData.class));
	}
}
