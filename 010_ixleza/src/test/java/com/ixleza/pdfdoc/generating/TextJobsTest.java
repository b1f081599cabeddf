package com.ixleza.pdfdoc.generating;

import static com.ixleza.pdfdoc.generating.GenerateJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.generating.rendering.PageContentRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontMetrics;
import com.ixleza.pdfdoc.generating.shapes.PdfTable;
import com.ixleza.pdfdoc.generating.shapes.PdfTableBorderStyle;
import com.ixleza.pdfdoc.generating.shapes.PdfTableColumn;
import com.ixleza.pdfdoc.generating.shapes.PdfTextLine;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.MidLevelPage;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * These tests need the font file at this fixed path and fail on a machine that lacks it.
 */
class TextJobsTest
{
	static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

	@Test
	void measuresAndShowsTextInATrueTypeFont() throws Exception
	{
		PdfGeneratedDocument d = new PdfGeneratedDocument();
		String font = d.getResources().getFonts().addFromFontName(DEJAVU);
		PdfFontMetrics metrics = d.getResources().getFonts().get(font).getMetrics();

		Font awt = Font.createFont(Font.TRUETYPE_FONT, new File(DEJAVU)).deriveFont(10f);
		// The metrics must agree with AWT to within 1e-3 for the same file at size 10, with
		// antialiasing off and fractional metrics on.
		assertEquals(awt.getStringBounds("Tables, 1 + 1", new FontRenderContext(null, false, true)).getWidth(),
				metrics.measureText(10, "Tables, 1 + 1").getX(), 1e-3);
		// head yMax 2524, yMin -948, OS/2 line gap 410 of 2048 units per em
		assertEquals((2524 + 948 + 410) * 12 / 2048.0, metrics.getLineSpacing(12), 1e-9);

		PdfGeneratedPage p = new PdfGeneratedPage(new PdfBounds(0, 0, 200, 100));
		p.getDrawingList().add(new PdfTextLine(font, 12, "a (b)", new PdfPoint(10, 50)));
		d.getPages().add(p);
		String pdf = save(d);

		String page = object(pdf, kid(pdf, pdf.substring(pdf.indexOf("/Type /Pages"))));
		// The parentheses in the text are escaped with backslashes inside the Tj string.
		assertEquals("BT\n10 50 Td\n/F1 12 Tf\n(a \\(b\\)) Tj\nET\n", streamData(object(pdf, ref(page, "Contents"))));
		String dict = pdf.substring(pdf.indexOf("/F1 <<"), pdf.indexOf(">>", pdf.indexOf("/F1 <<")));
		assertTrue(dict.contains("/FirstChar 32") && dict.contains("/LastChar 255") && dict.contains("/Subtype /TrueType")
				&& dict.contains("/BaseFont /DejaVuSans"), dict);
		String descriptor = object(pdf, ref(pdf.substring(pdf.indexOf("/F1 <<")), "FontDescriptor"));
		String file = object(pdf, ref(descriptor, "FontFile2"));
		// /Length1 equals the file's size, so the whole font file is embedded.
		assertTrue(file.contains("/Length1 " + new File(DEJAVU).length()), file);
	}

	@Test
	void fillsATableAndContinuesItOnTheNextPage() throws Exception
	{
		GlobalResources g = new GlobalResources();
		PdfTable t = new PdfTable(new PdfBounds(50, 100, 300, 200), "Helvetica", 10);
		t.setBorderStyle(PdfTableBorderStyle.OUTLINE);
		t.getColumns().add(new PdfTableColumn("Name"));
		t.getColumns().add(new PdfTableColumn("Qty"));
		t.addRows(List.of(row("Pear", 3), row("Fig", 12), row("Plum", 7), row("Kiwi", 1)));

		t.fill(g.getFonts());
		PageContentRenderer r = renderer(g, new MidLevelPage());
		t.render(r);

		// Helvetica: ascent 718, descent -207; the blank line-break pattern matches at every
		// place of a cell's text, so a row is one line taller than its longest text has places
		assertEquals(9.25, t.getLineHeight(), 1e-9);
		// "Name" and "Pear" have 4 characters, so 6 lines each; "Fig" has 3, so 5 lines. 17 lines
		// * 9.25 = 157.25.
		assertEquals((6 + 6 + 5) * 9.25, t.getActualHeight(), 1e-9);
		String drawn = graphics(r);
		// first baseline: top, less a line, less the descent
		assertTrue(drawn.startsWith("BT\n50 292.82 Td\n/F1 10 Tf\n(Name) Tj\nET\nBT\n200 292.82 Td\n/F1 10 Tf\n(Qty) Tj\nET\n"), drawn);
		// Pear's baseline is 292.82 - 6 * 9.25 = 237.32. Plum's 6 lines would bring the height to
		// 212.75, which is more than the 200 available, so Plum waits for the next page.
		assertTrue(drawn.contains("50 237.32 Td\n/F1 10 Tf\n(Pear) Tj") && drawn.contains("(Fig) Tj") && !drawn.contains("(Plum)"), drawn);
		// The outline is x 50, bottom 300 - 157.25 = 142.75, width 300, height 157.25.
		assertTrue(drawn.endsWith("50 142.75 300 157.25 re\n0.1 w\n0 0 0 RG\nS\n"), drawn);
		assertTrue(t.getHasMoreRows());

		// The copy starts at the first row not yet drawn and draws the header again.
		PdfTable next = new PdfTable(t);
		next.fill(g.getFonts());
		PageContentRenderer nextPage = renderer(g, new MidLevelPage());
		next.render(nextPage);
		drawn = graphics(nextPage);
		assertTrue(drawn.contains("(Name) Tj") && drawn.contains("(Plum) Tj") && drawn.contains("(Kiwi) Tj") && !drawn.contains("(Fig)"), drawn);
		assertFalse(next.getHasMoreRows());
	}

	/**
	 * A row is a map keyed by the column names.
	 */
	static Map<String, Object> row(String name, int qty)
	{
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("Name", name);
		row.put("Qty", qty);
		return row;
	}
}
