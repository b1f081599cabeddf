package com.ixleza.pdfdoc.generating.annotations;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PageContentRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.DocumentResourceMap;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.TemplateXObject;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.ChoiceAnnotation;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.FieldFlag;
import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.pdfdoc.midlevel.MidLevelFreeTextAnnotation;
import com.ixleza.pdfdoc.midlevel.MidLevelPage;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.Quadding;
import com.ixleza.pdfdoc.midlevel.ResourceEntry;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AnnotationJobsTest
{
	/**
	 * The page gets an empty resource entry first, because projection adds fonts to it. Output
	 * goes to memory.
	 */
	static PageContentRenderer renderer(GlobalResources g, MidLevelPage page)
	{
		page.setResources(new ResourceEntry());
		return new PageContentRenderer(g, new LocalResources(new DocumentResourceMap(), null),
				new PdfDocumentWriter(new MemoryImageOutputStream()), page, false);
	}

	@Test
	void choiceFieldProjectsItsChoicesSelectionAndAppearance() throws Exception
	{
		GlobalResources g = new GlobalResources();
		g.getFonts().addFromFontName("Helvetica");
		ChoiceWidgetAnnotation list = new ChoiceWidgetAnnotation(ChoiceWidgetKind.LIST_BOX, "colours", new PdfBounds(10, 10, 100, 60),
				"red", "green", "blue");
		list.setDefaultTextAppearance(new PdfTextAppearance("Helvetica", 10));
		list.setAllowMultiSelect(true);
		list.getCurrentSelection().add(0);
		list.getCurrentSelection().add(2);

		MidLevelPage page = new MidLevelPage();
		// makeFinalAnnot only creates the mid-level object; projectProperties fills in its
		// entries.
		ChoiceAnnotation ml = (ChoiceAnnotation)list.makeFinalAnnot();
		list.projectProperties(ml, renderer(g, page), new ProjectionContext(page, null));

		assertEquals(FieldType.CH, ml.getFT());
		assertEquals("colours", ml.getT());
		assertTrue(ml.getFf().contains(FieldFlag.MULTI_SELECT));
		assertEquals(Arrays.asList("red", "green", "blue"), ml.getOpt());
		// /V holds the selected texts in choice order, and /I holds the matching indexes.
		assertEquals(Arrays.asList("red", "blue"), ml.getV());
		assertArrayEquals(new int[] { 0, 2 }, ml.getI());
		// The normal appearance sits under AP/N as a template XObject, read back here from its
		// content stream.
		TemplateXObject n = (TemplateXObject)((Map<?, ?>)ml.getExtraEntries().get("AP")).get("N");
		byte[] content = new byte[(int)n.getContent().length()];
		n.getContent().seek(0);
		n.getContent().readFully(content);
		// ISO-8859-1 maps each byte to one char, so the bytes are read unchanged.
		assertTrue(new String(content, StandardCharsets.ISO_8859_1).contains("BMC"));
		// the separator between values is blank
		assertEquals("redblue", list.getValueAsString());
	}

	@Test
	void installsTheDefaultCheckAndRadioAppearances()
	{
		GlobalResources g = new GlobalResources();
		DefaultWidgetTemplates.installDefaultAppearances(g, true);

		// the twelve names are blank: each template replaces the one before, the last is the cleared rollover radio
		DrawingTemplate last = g.getTemplates().get(DefaultWidgetTemplates.getRadioButtonClearedRolloverName()).getTemplate();
		assertEquals(218, last.getBounds().getWidth());
		assertEquals(3, last.getDrawingList().size());
		int pairs = 0;
		for (StringDrawingTemplatePair pair : DefaultWidgetTemplates.getCheckAppearances(PdfColorFactory.fromGray(0),
				PdfColorFactory.fromGray(0), PdfColorFactory.fromGray(0.5), PdfColorFactory.fromGray(0)))
		{
			assertEquals(165.834, pair.getTemplate().getBounds().getWidth(), 1e-9);
			pairs++;
		}
		// getCheckAppearances yields six pairs, all of one width.
		assertEquals(6, pairs);
	}

	@Test
	void textBoxProjectsAlignmentDaBorderEffectAndInset() throws Exception
	{
		GlobalResources g = new GlobalResources();
		g.getFonts().addFromFontName("Helvetica");
		MidLevelPage page = new MidLevelPage();
		PageContentRenderer r = renderer(g, page);
		TextBoxAnnotation box = new TextBoxAnnotation(new PdfBounds(100, 100, 200, 50), "Hello");
		box.setDefaultTextAppearance(new PdfTextAppearance("Helvetica", 12));
		box.setTextAlignment(AnnotationTextAlignment.CENTER);
		box.setEffect(new BorderEffect(true, 2));
		box.setInsetArea(new PdfBounds(110, 104, 180, 40));

		MidLevelFreeTextAnnotation ml = (MidLevelFreeTextAnnotation)box.makeFinalAnnot();
		box.projectProperties(ml, r, new ProjectionContext(page, null));

		assertEquals("Hello", ml.getContents());
		// 100 + 200.
		assertEquals(300, ml.getRect().getMaxX());
		assertEquals(Quadding.CENTERED, ml.getQ());
		// the blank end keyword of the DA string leaves ET in it
		assertEquals("/F1 12 Tf\nET", ml.getDA());
		assertEquals("C", ml.getBE().getS());
		assertEquals(2, ml.getBE().getI());
		// The inset lies 10 in from each side, 104 - 100 = 6 from the bottom and 150 - 144 = 4
		// from the top.
		assertArrayEquals(new double[] { 10, 6, 10, 4 }, ml.getRD());
		// The DA's font goes into the page's Font resources under F1 as the same object the global
		// resources hold.
		assertSame(g.getFonts().get("Helvetica"),
				((CryptFilterDictionary)page.getResources().getExtraEntries().get("Font")).getExtraEntries().get("F1"));
	}

	@Test
	void daStringsToAndFromTextAppearances()
	{
		PdfTextAppearance a = new PdfTextAppearance("Helv", 12);
		a.setFillColor(PdfColorFactory.fromRgb(0, 0, 1));
		a.setCharacterSpacing(2);
		// Spacing, then colour, then the font, under the resource name passed in.
		assertEquals("2 Tc\n0 0 1 rg\n/F2 12 Tf\nET", a.toDAString("F2"));

		// The parser takes the operators in any order and reads the font name without its slash.
		PdfTextAppearance read = PdfForm.dAStringToAPdfTextAppearance(null, null, "/Helv 9 Tf 0 0 1 rg 2 Tc");
		assertEquals("Helv", read.getFontName());
		assertEquals(9, read.getFontSize());
		assertEquals(1, ((PdfRgbColor)read.getFillColor()).getB());
		assertEquals(2, read.getCharacterSpacing());
	}

	@Test
	void calloutLinesAndReviewStates()
	{
		// The array lists the first point, then the third, then the second.
		assertArrayEquals(new double[] { 1, 2, 5, 6, 3, 4 },
				new ThreePointCalloutLine(new PdfPoint(1, 2), new PdfPoint(3, 4), new PdfPoint(5, 6)).toDoubleArray());
		assertArrayEquals(new double[] { 1, 2, 3, 4 }, new TwoPointCalloutLine(new PdfPoint(1, 2), new PdfPoint(3, 4)).toDoubleArray());

		GeneralReview review = new GeneralReview();
		assertEquals("", review.getProcessName());
		assertEquals(5, review.getStateNames().length);
		// The default review has five states, and the last one, index 4, counts as completed.
		assertEquals(4, GeneralReview.getCompletedStateIndex());
	}
}
