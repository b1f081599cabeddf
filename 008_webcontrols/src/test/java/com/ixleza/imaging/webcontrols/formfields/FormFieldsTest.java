package com.ixleza.imaging.webcontrols.formfields;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.webcontrols.JSON;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.annotations.ChoiceWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.ChoiceWidgetKind;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

// the key names of FormFieldBase and WidgetFieldBase are hidden strings, left blank: every entry goes under ""
class FormFieldsTest {

	// the code has no concrete field: a choice field as a subclass would make it
	static class ChoiceField extends WidgetFieldBase {
		ChoiceField(PdfForm form, GlobalResources resources, ChoiceWidgetAnnotation choice) {
			super(form, resources, choice);
		}

		ChoiceField(HashMap raw) {
			super(raw);
		}
	}

	private static ChoiceWidgetAnnotation choiceOnPage() {
		ChoiceWidgetAnnotation choice = new ChoiceWidgetAnnotation(ChoiceWidgetKind.LIST_BOX, "f1", new PdfBounds(72, 700, 144, 20), "a", "b");
		choice.setParentPage(new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792)));
		return choice;
	}

	@Test
	void choiceWidgetGoesToTheTableAndBack() throws IOException { // J9
		ChoiceWidgetAnnotation choice = choiceOnPage();
		choice.setColor(PdfColorFactory.fromRgb(1, 0, 0));
		choice.setBackgroundColor(PdfColorFactory.fromGray(0.5));
		choice.getAdditionalActions().getOnFieldValueChanging().add(new PdfJavaScriptAction("if (v == 'a b')\n\tevent.rc = false;"));
		PdfForm form = new PdfForm();
		GlobalResources resources = new GlobalResources();

		// export: the last entry, the value-change code without its unquoted whitespace, is what "" keeps
		ChoiceField table = new ChoiceField(form, resources, choice);
		assertEquals(Set.of(""), table.keySet());
		assertEquals(List.of("if(v=='a b')event.rc=false;"), ((Map) table.get("")).get(""));

		// the client's table: "" is the text appearance key too, so its JSON object becomes a text appearance table
		HashMap<String, Object> text = new HashMap<String, Object>();
		text.put(PdfTextAppearanceHashtable.FontSizeField, 9.0);
		HashMap<String, Object> raw = new HashMap<String, Object>();
		raw.put("", new JSON.JsonObject(text));
		assertEquals(text, new ChoiceField(raw).get(""));

		// import of the edited table: the name is taken, then the children entry (also "") is no list
		table.put("", "g.f2");
		assertThrows(ClassCastException.class, () -> table.ImportInto(form, choice, resources));
		assertEquals("f2", choice.getFieldName());
	}

	@Test
	void colourStringsAndPdfColours() throws IOException {
		assertEquals("#FF0000", BasePdfHashtable.ColorToString(PdfColorFactory.fromRgb(1, 0, 0)));
		assertEquals("#808080", BasePdfHashtable.ColorToString(PdfColorFactory.fromGray(0.5)));
		assertEquals("#FF0000", BasePdfHashtable.ColorToString(new PdfCmykColor(0, 1, 1, 0)));
		assertArrayEquals(new double[] { 1, 0, 0.2 }, ((ResourceColor) BasePdfHashtable.StringToColor("#FF0033")).getChannels());

		String cmyk = BasePdfHashtable.CmykColorToString(new PdfCmykColor(0, 0.5, 1, 0.25));
		assertEquals("0.0,0.5,1.0,0.25", cmyk);
		assertArrayEquals(new double[] { 0, 0.5, 1, 0.25 }, BasePdfHashtable.StringToCmykColor(cmyk).getChannels());

		assertNull(BasePdfHashtable.ColorToString(null));
		assertNull(BasePdfHashtable.StringToColor(null));
		assertNull(BasePdfHashtable.CmykColorToString(null));
		assertThrows(IOException.class, () -> BasePdfHashtable.StringToColor("red"));
		assertThrows(IOException.class, () -> BasePdfHashtable.StringToColor("#GG0000"));
		assertThrows(IOException.class, () -> BasePdfHashtable.StringToCmykColor("0,0,0"));
	}

	@Test
	void generatedNamesComeApartAgain() {
		AtomicInteger index = new AtomicInteger();
		assertEquals("", PdfNameGenerator.StripGeneratedName("form." + PdfNameGenerator.GenerateName(null, 3), index));
		assertEquals(3, index.get());
		assertEquals("f1", PdfNameGenerator.StripGeneratedName("form.f1", index));
		assertEquals(3, index.get());
	}

	@Test
	void boundsFromTheTopLeftOfThePageAtViewResolution() {
		Rectangle2D rectangle = BasePdfHashtable.GetRectangleForResolution(choiceOnPage());
		assertEquals(new Rectangle2D.Double(96, 96, 192, 80 / 3.0), rectangle);
	}
}
