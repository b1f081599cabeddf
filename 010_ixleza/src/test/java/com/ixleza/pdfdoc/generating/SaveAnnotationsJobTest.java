package com.ixleza.pdfdoc.generating;

import static com.ixleza.pdfdoc.generating.GenerateJobsTest.kid;
import static com.ixleza.pdfdoc.generating.GenerateJobsTest.object;
import static com.ixleza.pdfdoc.generating.GenerateJobsTest.ref;
import static com.ixleza.pdfdoc.generating.GenerateJobsTest.save;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.annotations.BorderEffect;
import com.ixleza.pdfdoc.generating.annotations.ChoiceWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.ChoiceWidgetKind;
import com.ixleza.pdfdoc.generating.annotations.TextBoxAnnotation;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Builds a page with a list box and a text box, saves it, and then finds each written object by
 * following references from the trailer.
 */
class SaveAnnotationsJobTest
{
	@Test
	void savesTheAnnotationsOfAPage() throws Exception
	{
		PdfGeneratedDocument d = new PdfGeneratedDocument();
		d.getResources().getFonts().addFromFontName("Helvetica");
		PdfGeneratedPage p = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
		ChoiceWidgetAnnotation list = new ChoiceWidgetAnnotation(ChoiceWidgetKind.LIST_BOX, "colours", new PdfBounds(10, 10, 100, 60),
				"red", "green");
		list.setDefaultTextAppearance(new PdfTextAppearance("Helvetica", 10));
		// The selection holds indexes into the choices, so 1 picks "green".
		list.getCurrentSelection().add(1);
		TextBoxAnnotation box = new TextBoxAnnotation(new PdfBounds(100, 100, 200, 50), "Hello");
		box.setDefaultTextAppearance(new PdfTextAppearance("Helvetica", 12));
		box.setEffect(new BorderEffect(true, 2)); // a PDF 1.5 entry
		p.getAnnotations().add(list);
		p.getAnnotations().add(box);
		d.getPages().add(p);

		String pdf = save(d);

		// After saving, the list reports the page it was added to as its parent.
		assertSame(p, list.getParentPage());

		// The search starts at the last /Size, so the match is the trailer's /Root and not some
		// earlier text.
		Matcher root = Pattern.compile("/Root (\\d+) 0 R").matcher(pdf.substring(pdf.lastIndexOf("/Size")));
		assertTrue(root.find());
		String catalog = object(pdf, Integer.parseInt(root.group(1)));
		String page = object(pdf, kid(pdf, object(pdf, ref(catalog, "Pages"))));
		// /Annots keeps the order the annotations were added in: the list first, the text box
		// second.
		Matcher annots = Pattern.compile("/Annots \\[(\\d+) 0 R (\\d+) 0 R\\]").matcher(page);
		assertTrue(annots.find(), page);
		int widgetId = Integer.parseInt(annots.group(1));
		String widget = object(pdf, widgetId);
		// /V holds the text of the selected choice, not its index.
		assertTrue(widget.contains("/Subtype /Widget") && widget.contains("/FT /Ch") && widget.contains("/T (colours)")
				&& widget.contains("/Opt [(red) (green)]") && widget.contains("/V [(green)]"), widget);
		// the list's appearance: a form XObject with the marked content the list is drawn in
		String appearance = object(pdf, ref(widget, "N"));
		assertTrue(appearance.contains("/Subtype /Form") && appearance.contains("BMC"), appearance);
		// Only the widget is a form field, so the FreeText annotation stays out of /Fields.
		assertTrue(catalog.matches("(?s).*/AcroForm <<\\s*/Fields \\[" + widgetId + " 0 R\\]\\s*>>.*"), catalog);

		String text = object(pdf, Integer.parseInt(annots.group(2)));
		// the DA string "/F1 12 Tf\nET" (its blank end keyword leaves ET in it) goes out in hex for its line end
		assertTrue(text.contains("/Subtype /FreeText") && text.contains("/Contents (Hello)") && text.contains("/DA <2F46312031322054660A4554>")
				&& text.contains("/Rect [100 100 300 150]") && text.matches("(?s).*/BE <<\\s*/I 2\\s*/S /C\\s*>>.*"), text);
		assertTrue(pdf.startsWith("1.5"), "the header (its blank prefix hidden) holds the 1.5 entries");
		// the DA's font is a resource of the page
		assertTrue(page.matches("(?s).*/Font <<\\s*/F1 <<.*/BaseFont /Helvetica.*"), page);
	}
}
