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
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

// the key names of FormFieldBase and WidgetFieldBase are hidden strings, left blank: every entry goes under ""
class FormFieldsTest {

	// the code has no concrete field: a choice field as a subclass would make it; it records each value stored
	static class ChoiceField extends WidgetFieldBase {
		/**
		 * An initialiser would run after super() and wipe the values stored before it.
		 */
		List<Object> stored; // no initialiser: the super constructors store first

		ChoiceField(PdfForm form, GlobalResources resources, ChoiceWidgetAnnotation choice) {
			super(form, resources, choice);
		}

		ChoiceField(HashMap raw) {
			super(raw);
		}

		@Override
		public Object put(String key, Object value) {
			if (stored == null)
				stored = new ArrayList<>();
			stored.add(value);
			return super.put(key, value);
		}
	}

	private static ChoiceWidgetAnnotation choiceOnPage() {
		ChoiceWidgetAnnotation choice = new ChoiceWidgetAnnotation(ChoiceWidgetKind.LIST_BOX, "f1", new PdfBounds(72, 700, 144, 20), "a", "b");
		choice.setParentPage(new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792)));
		return choice;
	}

	@Test
	void choiceWidgetGoesToTheTableAndBack() throws IOException {
		ChoiceWidgetAnnotation choice = choiceOnPage();
		choice.setIsFieldRequired(true);
		choice.setHidden(true);
		choice.setColor(new PdfCmykColor(0, 1, 0.5, 0.2));
		choice.setBackgroundColor(PdfColorFactory.fromGray(0.5));
		PdfTextAppearance text = new PdfTextAppearance("Helv", 0);
		text.setFillColor(PdfColorFactory.fromRgb(1, 0, 0.2));
		choice.setDefaultTextAppearance(text);
		choice.setBorderColor(PdfColorFactory.fromRgb(0, 0, 1));
		choice.getBorder().setDashPattern(new double[] { 3 });
		choice.getAdditionalActions().getOnFieldValueChanging().add(new PdfJavaScriptAction("if (v == 'a b')\n\tevent.rc = false;"));
		PdfForm form = new PdfForm();
		GlobalResources resources = new GlobalResources();

		// export: every key is "", so only the values stored, in order, tell what the table was given
		ChoiceField table = new ChoiceField(form, resources, choice);
		List<Object> stored = table.stored;
		// The bounds are scaled by 96/72, with y measured from the page top. x 72 becomes 96; the
		// top, 792 − 700 − 20 = 72, becomes 96; width 144 becomes 192; height 20 becomes 80/3. The
		// CMYK colour 0,1,0.5,0.2 is stored both as RGB, with R = 0.8 → CC and B = 0.5 × 0.8 = 0.4
		// → 66, and as its four channels. Gray 0.5 is stored as 80 hex.
		assertEquals(Arrays.asList("f1", true, false, 96.0, 96.0, 192.0, 80 / 3.0, 0, "#CC0066", "0.0,1.0,0.5,0.2", "#808080", null),
				stored.subList(0, 12));
		// the automatic font size fills the height less 2 points above and below
		assertEquals(Map.of("fontName", "Helv", "fontSize", 16.0, "color", "#FF0033"), stored.get(12));
		// The border keeps its colour, a width of 1 and its dash array as doubles.
		assertEquals(Map.of("color", "#0000FF", "width", 1.0, "dash", List.of(3.0)), stored.get(13));
		assertEquals(List.of(true, false), stored.subList(14, 16));
		// the value-change code without its unquoted whitespace
		assertEquals(List.of(List.of("if(v=='a b')event.rc=false;")), List.copyOf(((Map) stored.get(16)).values()));
		assertEquals(17, stored.size());

		// the client's table: "" is the text appearance key too, so its JSON object becomes a text appearance table
		HashMap<String, Object> client = new HashMap<String, Object>();
		client.put(PdfTextAppearanceHashtable.FontSizeField, 9.0);
		HashMap<String, Object> raw = new HashMap<String, Object>();
		raw.put("", new JSON.JsonObject(client));
		// Only an entry that is a JSON object is turned into a text appearance table. Its contents
		// are kept as sent.
		assertEquals(client, new ChoiceField(raw).get(""));

		// import of the edited table: the name is taken, then the children entry (also "") is no list
		table.put("", "g.f2");
		assertThrows(ClassCastException.class, () -> table.ImportInto(form, choice, resources));
		// The part after the last dot becomes the name, and it is set before the failure.
		assertEquals("f2", choice.getFieldName());
	}

	@Test
	void fieldWithoutNameOrParentGetsAGeneratedName() {
		ChoiceWidgetAnnotation choice = choiceOnPage();
		choice.setFieldName(null);
		// With neither name nor parent, the field is named by the generator, from index 0.
		assertEquals("#0", new ChoiceField(new PdfForm(), new GlobalResources(), choice).stored.get(0));
	}

	@Test
	void colourStringsAndPdfColours() throws IOException {
		// Hex digit pairs are divided by 255: 33 hex = 51 = 0.2 × 255.
		assertArrayEquals(new double[] { 1, 0, 0.2 }, ((ResourceColor) BasePdfHashtable.StringToColor("#FF0033")).getChannels());
		assertArrayEquals(new double[] { 0, 0.5, 1, 0.25 }, BasePdfHashtable.StringToCmykColor("0.0,0.5,1.0,0.25").getChannels());

		assertNull(BasePdfHashtable.ColorToString(null));
		assertNull(BasePdfHashtable.StringToColor(null));
		assertNull(BasePdfHashtable.CmykColorToString(null));
		// Only #RRGGBB in hex digits is read. A name or a bad digit throws IOException.
		assertThrows(IOException.class, () -> BasePdfHashtable.StringToColor("red"));
		assertThrows(IOException.class, () -> BasePdfHashtable.StringToColor("#GG0000"));
		// A CMYK string needs exactly four comma-separated numbers.
		assertThrows(IOException.class, () -> BasePdfHashtable.StringToCmykColor("0,0,0"));
	}

	@Test
	void generatedNamesComeApartAgain() {
		AtomicInteger index = new AtomicInteger();
		// A generated last part strips to "" and gives its index back.
		assertEquals("", PdfNameGenerator.StripGeneratedName("form." + PdfNameGenerator.GenerateName(null, 3), index));
		assertEquals(3, index.get());
		assertEquals("f1", PdfNameGenerator.StripGeneratedName("form.f1", index));
		// A name the generator did not make leaves the index as it was.
		assertEquals(3, index.get());
	}
}
