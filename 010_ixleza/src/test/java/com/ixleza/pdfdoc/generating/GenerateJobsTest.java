package com.ixleza.pdfdoc.generating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.rendering.MidLevelDocumentRenderer;
import com.ixleza.pdfdoc.generating.rendering.PageContentRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.rendering.RenderProgressEvent;
import com.ixleza.pdfdoc.generating.resourcehandling.DocumentResourceMap;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.MidLevelPage;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.ResourceEntry;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The writer's keywords (header, trailer, startxref, line ends) are hidden
 * and blank: the tests check the objects and streams around them.
 */
class GenerateJobsTest
{
	static String save(PdfGeneratedDocument d)
	{
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		d.save(out);
		// ISO-8859-1 maps each byte to one char, so string indexes equal the file offsets in the
		// cross-reference table.
		return new String(out.toArray(), StandardCharsets.ISO_8859_1);
	}

	/** The offsets of the objects, by number, from the cross-reference section (free entries -1). */
	static List<Integer> offsets(String pdf)
	{
		List<Integer> offsets = new ArrayList<Integer>();
		// Only the last cross-reference section is read; each entry has a 10-digit offset, a
		// 5-digit generation and n or f.
		Matcher m = Pattern.compile("(\\d{10}) (\\d{5}) ([fn])").matcher(pdf.substring(pdf.lastIndexOf("xref")));
		while (m.find())
			offsets.add(m.group(3).equals("n") ? Integer.parseInt(m.group(1)) : -1);
		return offsets;
	}

	/** The text of object n of the file, from its offset up to endobj. */
	static String object(String pdf, int n)
	{
		// For a free object the offset is -1, startsWith then returns false, and the assertion
		// fails.
		int at = offsets(pdf).get(n);
		assertTrue(pdf.startsWith(n + " 0 obj", at), "object " + n + " at its offset");
		// Returns the dictionary and stream only, without the "n 0 obj" header or endobj.
		return pdf.substring(at + (n + " 0 obj").length(), pdf.indexOf("endobj", at));
	}

	static int kid(String pdf, String pages)
	{
		// Matches only a one-element Kids array, as in the one-page documents here.
		Matcher kids = Pattern.compile("/Kids \\[(\\d+) 0 R\\]").matcher(pages);
		assertTrue(kids.find(), pages);
		return Integer.parseInt(kids.group(1));
	}

	static int ref(String dict, String key)
	{
		// Only indirect references match, so a key with a direct value fails the assertion.
		Matcher m = Pattern.compile("/" + key + " (\\d+) 0 R").matcher(dict);
		assertTrue(m.find(), key + " in " + dict);
		return Integer.parseInt(m.group(1));
	}

	static String streamData(String object)
	{
		// Skips the 6 characters of the stream keyword.
		return object.substring(object.indexOf("stream") + 6, object.indexOf("endstream"));
	}

	static PageContentRenderer renderer(GlobalResources g, MidLevelPage mlPage)
	{
		// A fresh resource entry, so resources that aggregation adds to the page can be inspected.
		mlPage.setResources(new ResourceEntry());
		return new PageContentRenderer(g, new LocalResources(new DocumentResourceMap(), null),
				new PdfDocumentWriter(new MemoryImageOutputStream()), mlPage, false);
	}

	static String graphics(PageContentRenderer r) throws Exception
	{
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		r.getGraphics().internalToStream(out);
		return new String(out.toArray(), StandardCharsets.ISO_8859_1);
	}

	@Test
	void savesAPageWithARectangle()
	{
		PdfGeneratedDocument d = new PdfGeneratedDocument();
		PdfGeneratedPage p = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
		p.getDrawingList().add(new PdfRectangle(new PdfBounds(10, 10, 100, 50), PdfColorFactory.fromRgb(1, 0, 0)));
		d.getPages().add(p);

		String pdf = save(d);

		// Every object from 1 up must start at its recorded offset.
		for (int id = 1; id < offsets(pdf).size(); id++)
			object(pdf, id);
		// The search starts at /Size, in the trailer, so a /Root elsewhere in the file is not
		// matched.
		Matcher root = Pattern.compile("/Root (\\d+) 0 R").matcher(pdf.substring(pdf.lastIndexOf("/Size")));
		assertTrue(root.find());
		int pagesId = ref(object(pdf, Integer.parseInt(root.group(1))), "Pages");
		String pages = object(pdf, pagesId);
		assertTrue(pages.contains("/Type /Pages") && pages.contains("/Count 1"), pages);
		String page = object(pdf, kid(pdf, pages));
		// The space after /Page keeps /Pages from matching.
		assertTrue(page.contains("/Type /Page ") && page.contains("/MediaBox [0 0 612 792]"), page);
		assertEquals(pagesId, ref(page, "Parent"));
		String contents = object(pdf, ref(page, "Contents"));
		assertEquals("10 10 100 50 re\n1 0 0 rg\nf\n", streamData(contents));
		// Length is an indirect object holding the stream's byte count: 16 + 9 + 2 = 27 for the
		// three lines above.
		assertEquals(27, Integer.parseInt(object(pdf, ref(contents, "Length"))));
	}

	@Test
	void reportsBeginEachPageAndEnd()
	{
		PdfGeneratedDocument d = new PdfGeneratedDocument();
		d.getPages().add(new PdfGeneratedPage(new PdfBounds(0, 0, 100, 100)));
		d.getPages().add(new PdfGeneratedPage(new PdfBounds(0, 0, 100, 100)));
		MidLevelDocumentRenderer renderer = new MidLevelDocumentRenderer(new PdfDocumentWriter(new MemoryImageOutputStream()));
		List<String> events = new ArrayList<String>();
		renderer.addDocumentProgressListener((RenderProgressEvent e) -> events.add(e.getIndex() + "/" + e.getCount()));

		renderer.render(d);
		renderer.render(d, new ArrayList<>());

		// The whole sequence is compared, so any change in the number or order of progress events
		// breaks this test.
		assertEquals(List.of("0/2", "0/2", "0/2", "1/2", "1/2", "2/2", "1/1"), events);
	}

	@Test
	void drawsARectangleWithTheSurface() throws Exception
	{
		PageContentRenderer r = renderer(new GlobalResources(), new MidLevelPage());
		PdfDrawingSurface s = r.getDrawingSurface();
		s.begin();
		s.addRect(new PdfBounds(10, 10, 100, 50));
		s.fill(PdfFillMethod.EVEN_ODD, PdfColorFactory.fromRgb(1, 0, 0));
		s.end();

		// Even-odd filling writes f* instead of f, with the colour placed after the path and
		// before the fill operator.
		assertEquals("10 10 100 50 re\n1 0 0 rg\nf*\n", graphics(r));
	}

	@Test
	void writesAPlacedTemplateAsAFormXObject()
	{
		PdfGeneratedDocument d = new PdfGeneratedDocument();
		DrawingTemplate t = new DrawingTemplate(new PdfBounds(0, 0, 20, 20));
		t.getDrawingList().add(new PdfRectangle(new PdfBounds(0, 0, 20, 20), PdfColorFactory.fromRgb(0, 0, 1)));
		// The page refers to the returned global name, which becomes Fm1 in the page's resources.
		String name = d.getResources().getTemplates().add(t);
		PdfGeneratedPage p = new PdfGeneratedPage(new PdfBounds(0, 0, 200, 200));
		p.getDrawingList().add(new Place(name, new PdfPoint(100, 50)));
		d.getPages().add(p);

		String pdf = save(d);

		Matcher pages = Pattern.compile("/Type /Pages .*?endobj", Pattern.DOTALL).matcher(pdf);
		assertTrue(pages.find());
		String page = object(pdf, kid(pdf, pages.group()));
		// Placing a template translates, draws the form and then translates back, so later drawing
		// is at the page origin again.
		assertEquals("1 0 0 1 100 50 cm\n/Fm1 Do\n1 0 0 1 -100 -50 cm\n", streamData(object(pdf, ref(page, "Contents"))));
		// The XObject entry is inside the page dictionary, so Fm1 is looked up there.
		String form = object(pdf, ref(page, "Fm1"));
		assertTrue(form.contains("/Subtype /Form") && form.contains("/BBox [0 0 20 20]"), form);
		assertEquals("0 0 20 20 re\n0 0 1 rg\nf\n", streamData(form));
	}

	@Test
	void writesDeviceAndIccColours() throws Exception
	{
		GlobalResources g = new GlobalResources();
		// The sRGB profile is registered globally, and its name maps to CS1 in the page's
		// resources.
		String icc = g.getColorSpaces().addFromBytes(ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData());
		MidLevelPage mlPage = new MidLevelPage();
		PageContentRenderer r = renderer(g, mlPage);

		r.applyFillColorToGraphics(PdfColorFactory.fromGray(0.5));
		r.applyStrokeColorToGraphics(PdfColorFactory.fromRgb(0, 0.25, 1));
		r.applyFillColorToGraphics(new ResourceColor(icc, 0.2, 0.4, 0.6));
		// Aggregation writes the resources that were used into the page's resource entry, which is
		// read below.
		new ResourceAggregator(r.getContext(), mlPage.getResources(), null).aggregate(r);

		// Device colours use g and RG, while the ICC colour needs cs to select its space before
		// sc.
		assertEquals("0.5 g\n0 0.25 1 RG\n/CS1 cs\n0.2 0.4 0.6 sc\n", graphics(r));
		Object space = ((CryptFilterDictionary)mlPage.getResources().getExtraEntries().get("ColorSpace")).getExtraEntries().get("CS1");
		// CS1 in the page resources is the same colour-space object that the global resources
		// hold.
		assertEquals(g.getColorSpaces().get(icc).getColorSpaceHolder().getColorSpace(), space);
	}

	/** Places a template, as a renderable of the page. */
	static class Place implements PdfRenderable
	{
		final String template;
		final PdfPoint at;

		Place(String template, PdfPoint at)
		{
			this.template = template;
			this.at = at;
		}

		public void render(PdfPageRenderer renderer)
		{
			renderer.getDrawingSurface().placeTemplate(template, at);
		}

		public String getName()
		{
			return null;
		}

		public void setName(String name)
		{
		}
	}
}
