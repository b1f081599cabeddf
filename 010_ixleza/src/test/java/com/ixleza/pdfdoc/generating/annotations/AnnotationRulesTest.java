package com.ixleza.pdfdoc.generating.annotations;

import static com.ixleza.pdfdoc.generating.annotations.AnnotationJobsTest.renderer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.PdfTextRenderMode;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.TemplateXObject;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.ChoiceAnnotation;
import com.ixleza.pdfdoc.midlevel.FieldFlag;
import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.pdfdoc.midlevel.WidgetAnnotation;
import com.ixleza.pdfdoc.midlevel.MidLevelFreeTextAnnotation;
import com.ixleza.pdfdoc.midlevel.MidLevelPage;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AnnotationRulesTest
{
	/**
	 * Every problem is cast to Problem, so the list must hold nothing else.
	 */
	static void repairAll(ProblemList problems)
	{
		for (BaseProblem problem : problems)
			((Problem<?, ?>)problem).repair();
	}

	@Test
	void aTextBoxReadBackKeepsItsInsetAreaAndAlignment()
	{
		TextBoxAnnotation box = new TextBoxAnnotation(new PdfBounds(100, 100, 200, 50), "Hello");
		// With no text appearance set, projection runs here with a null renderer and a null
		// context.
		box.setDefaultTextAppearance(null);
		box.setTextAlignment(AnnotationTextAlignment.RIGHT);
		box.setInsetArea(new PdfBounds(110, 104, 180, 40));
		MidLevelFreeTextAnnotation ml = (MidLevelFreeTextAnnotation)box.makeFinalAnnot();
		box.projectProperties(ml, null, null);
		// The DA is set by hand, as if read from a file.
		ml.setDA("/Helv 9 Tf");

		TextBoxAnnotation read = new TextBoxAnnotation();
		read.initializeFromMLAnnot(new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792)), new GlobalResources(), null, new MidLevelPage(), ml, null);

		PdfBounds inset = read.getInsetArea();
		// The inset comes back from the box and its differences: 104, and 104 + 40 = 144.
		assertEquals(104, inset.getBottom());
		assertEquals(144, inset.getTop());
		assertEquals(AnnotationTextAlignment.RIGHT, read.getTextAlignment());
		assertEquals("Helv", read.getDefaultTextAppearance().getFontName());
		assertEquals("Hello", read.getContents());
	}

	@Test
	void textBoxProblemsAreFoundAndRepaired()
	{
		PageRepairContext context = new PageRepairContext(new PdfGeneratedDocument());
		// This should give three problems: an inset that starts left of the box at 90 < 100, a
		// null font name and a zero font size.
		TextBoxAnnotation box = new TextBoxAnnotation(new PdfBounds(100, 100, 200, 50), null);
		box.setInsetArea(new PdfBounds(90, 110, 50, 20));
		box.setDefaultTextAppearance(new PdfTextAppearance(null, 0));
		ProblemList problems = new ProblemList();
		box.validateProperties(problems, context);
		assertEquals(3, problems.size());
		repairAll(problems);
		// The repair clips the inset to the box: the left edge moves to 100, and the width becomes
		// 90 + 50 - 100 = 40.
		assertEquals(100, box.getInsetArea().getLeft());
		assertEquals(40, box.getInsetArea().getWidth());
		assertEquals("", box.getDefaultTextAppearance().getFontName());
		assertEquals(10, box.getDefaultTextAppearance().getFontSize());

		box.setDefaultTextAppearance(null);
		// An inset wholly outside the box is dropped. A missing appearance is replaced by one of
		// size 10.
		box.setInsetArea(new PdfBounds(0, 0, 10, 10));
		problems.clear();
		box.validateProperties(problems, context);
		repairAll(problems);
		assertNull(box.getInsetArea());
		assertEquals(10, box.getDefaultTextAppearance().getFontSize());
	}

	@Test
	void aDaStringsSavedStateIsRestoredAndItsLastValuesKept()
	{
		// The saved state restores the 7 Tc set inside q...Q, so spacing goes back to 0. Later
		// operators win, so the CMYK k overrides the rgb, and 2 Tr means fill and stroke.
		PdfTextAppearance a = PdfForm.dAStringToAPdfTextAppearance(null, null, "q 1 0 0 rg 7 Tc Q /F 5 Tf 0 0 0 1 k 2 Tr 150 Tz");
		assertEquals(PdfCmykColor.class, a.getFillColor().getClass());
		assertEquals(0, a.getCharacterSpacing());
		assertEquals(PdfTextRenderMode.FILL_STROKE, a.getRenderMode());
		assertEquals(150, a.getHorizontalScaling());
	}

	@Test
	void aWidgetInAFieldProjectsItsFieldEntriesAndRendersItsAppearance() throws Exception
	{
		GenericFormField form = new GenericFormField();
		form.setFieldName("form");
		SignatureWidgetAnnotation widget = new SignatureWidgetAnnotation();
		widget.setFieldName("sig");
		form.getChildFields().add(widget);
		// The full name joins the parent's and the child's names with a dot.
		assertEquals("form.sig", widget.getFieldFullName());

		GlobalResources g = new GlobalResources();
		DrawingTemplate t = new DrawingTemplate(new PdfBounds(0, 0, 20, 10));
		t.getDrawingList().add(new PdfRectangle(new PdfBounds(0, 0, 20, 10), PdfColorFactory.fromGray(0.5)));
		widget.setAppearance(new AppearanceSet());
		widget.getAppearance().getNormal().put("", g.getTemplates().add(t));
		widget.setBounds(new PdfBounds(10, 10, 20, 10));
		widget.setIsFieldRequired(true);
		widget.setBorderColor(PdfColorFactory.fromRgb(1, 0, 0));
		widget.setHidden(true);

		MidLevelPage page = new MidLevelPage();
		WidgetAnnotation ml = (WidgetAnnotation)widget.makeFinalAnnot();
		widget.projectProperties(ml, renderer(g, page), new ProjectionContext(page, null));

		assertEquals(FieldType.SIG, ml.getFT());
		assertEquals("sig", ml.getT());
		assertTrue(ml.getFf().contains(FieldFlag.REQUIRED));
		// An /F of 2 is the Hidden annotation flag.
		assertEquals(2, ml.getExtraEntries().get("F"));
		// An RGB border colour gives three components in MK/BC.
		assertEquals(3, ((double[])ml.getMK().getExtraEntries().get("BC")).length);
		TemplateXObject n = (TemplateXObject)((Map<?, ?>)ml.getExtraEntries().get("AP")).get("N");
		assertTrue(n.getContent().length() > 0);
	}

	@Test
	void choiceProblemsAreFoundAndRepaired()
	{
		ChoiceWidgetAnnotation list = new ChoiceWidgetAnnotation(ChoiceWidgetKind.LIST_BOX, "l", new PdfBounds(0, 0, 50, 50), "a", "b", "c");
		// Index 5 and first visible 7 are both past the three choices.
		list.getCurrentSelection().add(5);
		list.getCurrentSelection().add(1);
		list.setFirstVisibleChoice(7);
		ProblemList problems = new ProblemList();
		list.validateProperties(problems, new PageRepairContext(new PdfGeneratedDocument()));
		assertEquals(3, problems.size());
		repairAll(problems);
		// The repair empties the whole selection, including the valid index 1.
		assertTrue(list.getCurrentSelection().isEmpty());
		assertEquals(0, list.getFirstVisibleChoice());
	}

	@Test
	void anImportedChoiceFieldTakesItsSelectionByIndexAndItsKindByFlags()
	{
		ChoiceAnnotation ml = new ChoiceAnnotation();
		ml.setRect(new Rectangle2D.Float(0, 0, 50, 20));
		ml.setFf(EnumSet.of(FieldFlag.COMBO, FieldFlag.EDIT));
		ml.setOpt(new PdfArray());
		ml.getOpt().addAll(Arrays.asList("x", "a", "a"));
		ml.setV(new PdfArray());
		ml.getV().add("a");
		// "a" matches two options; /I picks the second one, index 2. Duplicate choices are kept,
		// so there are three.
		ml.setI(new int[] { 2 });

		ChoiceWidgetAnnotation read = new ChoiceWidgetAnnotation();
		read.initializeFromMLAnnot(new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792)), new GlobalResources(), null, new MidLevelPage(), ml, null);

		assertEquals(Arrays.asList(2), read.getCurrentSelection());
		// COMBO together with EDIT reads as a popup with text.
		assertEquals(ChoiceWidgetKind.POPUP_SELECTION_WITH_TEXT, read.getWidgetKind());
		assertEquals(3, read.getChoices().size());
	}

	@Test
	void aLockedChoiceFieldKeepsItsSelectionMode()
	{
		ChoiceWidgetAnnotation list = new ChoiceWidgetAnnotation(ChoiceWidgetKind.LIST_BOX);
		list.setLocked(true);
		// A locked field throws and keeps its old value.
		assertThrows(PdfException.class, () -> list.setAllowMultiSelect(true));
		assertFalse(list.getAllowMultiSelect());
	}
}
