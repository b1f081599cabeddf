package com.ixleza.pdfdoc.generating;

import static com.ixleza.pdfdoc.generating.GenerateJobsTest.graphics;
import static com.ixleza.pdfdoc.generating.GenerateJobsTest.renderer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.generating.rendering.ContentStreamRenderable;
import com.ixleza.pdfdoc.generating.rendering.PageContentRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateManager;
import com.ixleza.pdfdoc.generating.shapes.PdfCircle;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.MidLevelPage;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;

class GenerateRulesTest
{
	@Test
	void coloursAreWrittenWhenTheyChangeAndTheColourSpaceWhenItSwitches() throws Exception
	{
		GlobalResources g = new GlobalResources();
		String icc = g.getColorSpaces().addFromBytes(ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData());
		PageContentRenderer r = renderer(g, new MidLevelPage());

		r.applyFillColorToGraphics(PdfColorFactory.fromRgb(1, 0, 0));
		r.applyFillColorToGraphics(PdfColorFactory.fromRgb(1, 0, 0));
		r.applyFillColorToGraphics(new ResourceColor(icc, 1, 0, 0));
		r.applyFillColorToGraphics(new ResourceColor(icc, 0, 1, 0));
		r.applyFillColorToGraphics(new ResourceColor(icc, 0, 1, 0));
		r.applyFillColorToGraphics(PdfColorFactory.fromGray(0));
		r.applyFillColorToGraphics(new ResourceColor(icc, 0, 1, 0));
		r.applyStrokeColorToGraphics(new ResourceColor(icc, 0, 1, 0));

		// Repeating a colour writes nothing, and switching to the ICC space writes cs before sc.
		// Changing only its components writes sc alone, and leaving the space and returning needs
		// cs again. Stroke keeps its own state, so CS and SC follow.
		assertEquals("1 0 0 rg\n/CS1 cs\n1 0 0 sc\n0 1 0 sc\n0 g\n/CS1 cs\n0 1 0 sc\n/CS1 CS\n0 1 0 SC\n", graphics(r));
	}

	@Test
	void restoringTheStateBringsBackItsLineStyle() throws Exception
	{
		PageContentRenderer r = renderer(new GlobalResources(), new MidLevelPage());
		PdfDrawingSurface s = r.getDrawingSurface();
		s.begin();
		// Q discards the line width set after q, so the second stroke writes 5 w again.
		r.gSave();
		s.stroke(new PdfLineStyle(5), PdfColorFactory.fromGray(0));
		r.gRestore();
		s.stroke(new PdfLineStyle(5), PdfColorFactory.fromGray(0));
		s.end();

		assertEquals("q\n5 w\nS\nQ\n5 w\nS\n", graphics(r));
		// The copy constructor keeps the hash equal to that of the original.
		assertEquals(new PdfLineStyle(5).hashCode(), new PdfLineStyle(new PdfLineStyle(5)).hashCode());
	}

	@Test
	void templatesGetFreeGlobalNamesAndOneLocalNameEach()
	{
		GlobalResources g = new GlobalResources();
		PdfTemplateManager templates = g.getTemplates();
		DrawingTemplate t = new DrawingTemplate(new PdfBounds(0, 0, 10, 10));
		assertEquals("Template1", templates.add(t));
		templates.add("Template2", t);
		// Generated names skip the taken Template2.
		assertEquals("Template3", templates.add(t));
		// Adding under a name that is already taken is refused.
		assertThrows(IllegalArgumentException.class, () -> templates.add("Template2", t));

		PageContentRenderer r = renderer(g, new MidLevelPage());
		r.getDrawingSurface().placeTemplate("Template3", new PdfPoint(0, 0));
		r.getDrawingSurface().placeTemplate("Template1", new PdfPoint(0, 0));
		r.getDrawingSurface().placeTemplate("Template3", new PdfPoint(0, 0));
		// Local names follow first use on the page, and placing Template3 a second time reuses
		// Fm1.
		assertEquals("Fm1", r.getLocalResources().getTemplates().localResourceNameForGlobalResource("Template3", g));
		assertEquals("Fm2", r.getLocalResources().getTemplates().localResourceNameForGlobalResource("Template1", g));
		// Placing an unknown global name throws.
		assertThrows(PdfException.class, () -> r.getDrawingSurface().placeTemplate("Template9", new PdfPoint(0, 0)));
	}

	@Test
	void aTemplatePlacingItselfIsRenderedOnce()
	{
		PdfGeneratedDocument d = new PdfGeneratedDocument();
		DrawingTemplate t = new DrawingTemplate(new PdfBounds(0, 0, 10, 10));
		String name = d.getResources().getTemplates().add(t);
		// The template places itself, which makes a cycle.
		t.getDrawingList().add(new GenerateJobsTest.Place(name, new PdfPoint(1, 1)));
		PdfGeneratedPage p = new PdfGeneratedPage(new PdfBounds(0, 0, 100, 100));
		p.getDrawingList().add(new GenerateJobsTest.Place(name, new PdfPoint(0, 0)));
		d.getPages().add(p);

		String pdf = GenerateJobsTest.save(d);

		// Exactly one form XObject is written, even though the template refers to itself.
		assertEquals(pdf.indexOf("/Subtype /Form"), pdf.lastIndexOf("/Subtype /Form"));
	}

	@Test
	void readyContentIsSplicedBetweenShapesAndItsStreamReleased()
	{
		int[] uses = new int[1];
		class Ready extends StoredStream implements ContentStreamRenderable, com.ixleza.pdfdoc.generating.rendering.PdfRenderable
		{
			public boolean canCloseStream() { return false; }
			protected ImageOutputStream llAquire()
			{
				// Acquiring counts up and releasing counts down, so zero at the end means every
				// acquired stream was released.
				uses[0]++;
				MemoryImageOutputStream s = new MemoryImageOutputStream();
				try { s.write("/Ready Do\n".getBytes(StandardCharsets.ISO_8859_1)); } catch (java.io.IOException e) { throw new AssertionError(e); }
				return s;
			}
			protected void llRelease(ImageOutputStream stream) { uses[0]--; }
			public StoredStream getContent() { return this; }
			/**
			 * Ready content is copied from its stream, so this render must never be called.
			 */
			public void render(com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer renderer) { throw new AssertionError(); }
			public String getName() { return null; }
			public void setName(String name) { }
		}
		PdfGeneratedDocument d = new PdfGeneratedDocument();
		PdfGeneratedPage p = new PdfGeneratedPage(new PdfBounds(0, 0, 100, 100));
		p.getDrawingList().add(new PdfCircle(new PdfPoint(50, 50), 10, PdfColorFactory.fromGray(0)));
		p.getDrawingList().add(new Ready());
		p.getDrawingList().add(new PdfCircle(new PdfPoint(50, 50), 10, PdfColorFactory.fromGray(1), 2));
		d.getPages().add(p);

		// Numbers are removed so that only the operators are compared.
		String content = GenerateJobsTest.save(d).replaceAll("[-0-9. ]+ ", "");

		// The ready bytes sit between the two circles, in drawing-list order, and the outlined
		// circle writes w, G and S.
		assertTrue(content.contains("m\nc\nc\nc\nc\nh\nf\n/Ready Do\nm\nc\nc\nc\nc\nh\nw\nG\nS\n"), content);
		assertEquals(0, uses[0]);
	}
}
