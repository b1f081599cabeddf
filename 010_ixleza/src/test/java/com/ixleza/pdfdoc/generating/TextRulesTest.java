package com.ixleza.pdfdoc.generating;

import static com.ixleza.pdfdoc.generating.GenerateJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PageContentRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.shapes.PdfTable;
import com.ixleza.pdfdoc.generating.shapes.PdfTableBorderStyle;
import com.ixleza.pdfdoc.generating.shapes.PdfTableColumn;
import com.ixleza.pdfdoc.generating.shapes.PdfTextLine;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.MidLevelPage;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class TextRulesTest
{
	/**
	 * The record's component names match the column names, so its accessors supply the cell
	 * values.
	 */
	public record Item(String name, String note)
	{
	}

	@Test
	void textNeedsADocumentFontAndReportsItsCharacters() throws Exception
	{
		GlobalResources g = new GlobalResources();
		g.getFonts().addFromFontName("Courier");
		PageContentRenderer r = renderer(g, new MidLevelPage());

		// A font that was never added to the resources makes render throw.
		assertThrows(PdfException.class, () -> new PdfTextLine("Arial", 10, "x", PdfPoint.empty()).render(r));
		new PdfTextLine("Courier", 10, "abba", new PdfPoint(1, 2)).render(r);
		// Glyph usage is a set, so "abba" gives only a and b. The first font used is named F1.
		assertEquals(Set.of('a', 'b'), r.getLocalResources().getFonts().getGlyphUsage("F1"));
	}

	@Test
	void tableCopyKeepsTheHeaderFontAndTakesNullCellsAsEmpty() throws Exception
	{
		GlobalResources g = new GlobalResources();
		PdfTable t = new PdfTable(new PdfBounds(0, 0, 200, 500), "Helvetica", 10);
		t.setHeaderFontName("Helvetica-Bold");
		t.setBorderStyle(PdfTableBorderStyle.GRID);
		t.getColumns().add(new PdfTableColumn("name"));
		t.getColumns().add(new PdfTableColumn("note"));
		// the getter prefix is blank: a row object's values come from accessors named as the keys
		t.addRows(List.of(new Item("ab", null)));

		PdfTable copy = new PdfTable(t);
		copy.fill(g.getFonts());
		PageContentRenderer r = renderer(g, new MidLevelPage());
		copy.render(r);

		String drawn = graphics(r);
		assertTrue(g.getFonts().contains("Helvetica-Bold"));
		// The header font comes first and is F1; the body font is F2. The null note is drawn as an
		// empty string.
		assertTrue(drawn.contains("/F1 10 Tf\n(name) Tj") && drawn.contains("/F2 10 Tf\n(ab) Tj") && drawn.contains("/F2 10 Tf\n() Tj"), drawn);
		// grid: top line, a line between the cells of each row, lines between the rows and at the bottom, outline
		assertTrue(drawn.startsWith("0 500 m\n200 500 l\n0.1 w\n0 0 0 RG\nS\n"), drawn);
		// The columns split at 200 / 2 = 100. The header takes 6 * 9.25 = 55.5, ending at 444.5,
		// and "ab" takes 4 lines = 37, ending at 407.5.
		assertTrue(drawn.contains("100 500 m\n100 444.5 l\nS\n") && drawn.contains("100 444.5 m\n100 407.5 l\nS\n"), drawn);
		assertTrue(drawn.endsWith("0 444.5 m\n200 444.5 l\nS\n0 407.5 m\n200 407.5 l\nS\n0 407.5 200 92.5 re\nS\n"), drawn);
	}
}
