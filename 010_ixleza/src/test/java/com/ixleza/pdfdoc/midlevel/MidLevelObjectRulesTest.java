package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.PdfException;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class MidLevelObjectRulesTest
{
	@Test
	void fieldFlagsAreTheBitsOfFf()
	{
		PdfDictionary dict = new PdfDictionary();
		dict.put("Rect", new PdfArray(new PdfObject[] { new PdfNumber(10), new PdfNumber(20), new PdfNumber(110), new PdfNumber(40) }));
		// 4097 = 4096 | 1 sets Multiline (bit 13) and ReadOnly (bit 1). Value 8 has no FieldFlag
		// here, is dropped, and is not written back.
		dict.put("Ff", new PdfNumber(4097 | 8));
		dict.put("Q", new PdfNumber(1));
		WidgetAnnotation widget = (WidgetAnnotation)AbstractPdfObject.fromFilePdfDict(null, dict, WidgetAnnotation.class, null);
		assertEquals(EnumSet.of(FieldFlag.READ_ONLY, FieldFlag.MULTILINE), widget.getFf());
		// Q 1 reads as centred.
		assertEquals(Quadding.CENTERED, widget.getQ());
		String text = MidLevelObjectJobsTest.write(widget);
		assertTrue(text.contains("/Ff 4097") && text.contains("/Q 1") && text.contains("/Subtype /Widget"), text);

		widget.setFf(EnumSet.of(FieldFlag.COMB));
		widget.setQ(Quadding.LEFT_JUSTIFIED);
		text = MidLevelObjectJobsTest.write(widget);
		// COMB is bit 25, 1 << 24 = 16777216. Left justified is the default Q of 0, so Q is not
		// written.
		assertTrue(text.contains("/Ff 16777216") && !text.contains("/Q "), text);
	}

	@Test
	void aMissingRequiredEntryRejectsTheDictionary()
	{
		assertThrows(PdfException.class, () -> AbstractPdfObject.fromFilePdfDict(null, new PdfDictionary(), WidgetAnnotation.class, null));
	}

	@Test
	void fieldNameCheckComparesByValue()
	{
		// reflected names are built at run time, so they are equal to the table's names but not the same objects
		String name = new String("");
		PropertyDescriptor descriptor = AbstractPdfObject.getDescriptors(FormField.class).get(0);
		assertTrue(new FormField().invalidNullProperty(null, new PdfDictionary(), name, descriptor, null));
		assertFalse(new FormField().invalidNullProperty(null, new PdfDictionary(), "T", descriptor, null));
	}

	@Test
	void widgetNamesFollowTheirFieldParents()
	{
		FormField root = new FormField();
		root.setT("form");
		FormField field = new FormField();
		field.setT("name");
		field.setParent(root);
		WidgetAnnotation widget = new WidgetAnnotation();
		widget.setParent(field);
		// The full name joins each ancestor's T with dots, root first. The widget's own T is
		// appended once it is set.
		assertEquals("form.name", widget.getFieldFullName());
		widget.setT("first");
		assertEquals("form.name.first", widget.getFieldFullName());
	}

	@Test
	void compositeFontsLoadTheirCidFontWithPlainNumbers()
	{
		PdfDictionary descriptor = new PdfDictionary();
		descriptor.put("Ascent", new PdfNumber(800));
		descriptor.put("FontBBox", new PdfArray(new PdfObject[] { new PdfNumber(0), new PdfNumber(-200), new PdfNumber(1000), new PdfNumber(900) }));
		PdfDictionary cid = new PdfDictionary();
		cid.put("DW", new PdfNumber(500));
		cid.put("W", new PdfArray(new PdfObject[] { new PdfNumber(1), new PdfArray(new PdfObject[] { new PdfNumber(250), new PdfNumber(300.5) }) }));
		cid.put("FontDescriptor", descriptor);
		PdfDictionary dict = new PdfDictionary();
		dict.put("DescendantFonts", new PdfArray(new PdfObject[] { cid }));
		Type0Font font = (Type0Font)AbstractPdfObject.fromFilePdfDict(null, dict, Type0Font.class, null);
		CIDFont descendant = (CIDFont)font.getDescendantFonts().get(0);
		assertEquals(500, descendant.getDW());
		assertEquals(Integer.valueOf(1), descendant.getW().get(0));
		// Plain numbers are read back as Integer or Double, not PdfNumber. A nested W array
		// becomes an Object[].
		assertEquals(300.5, ((Object[])descendant.getW().get(1))[1]);
		assertEquals(-200, descendant.getFontDescriptor().getFontBBox().getMinY());
		assertEquals(800, descendant.getFontDescriptor().getAscent());
	}
}
