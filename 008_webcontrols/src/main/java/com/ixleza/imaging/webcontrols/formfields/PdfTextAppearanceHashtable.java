package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The text appearance of a widget for the web client: font name, font size
 * and colour. Only fonts the document holds are taken.
 */
class PdfTextAppearanceHashtable extends BasePdfHashtable {
	private static final long serialVersionUID = 1L;
	public static final String FontNameField = "fontName";
	public static final String FontSizeField = "fontSize";
	public static final String ColorField = "color";

	// space left above and below the text of a field whose font size is automatic
	private static final double AutoSizeMargin = 2;

	/**
	 * Takes the widget's text appearance, else the form's default one; a font
	 * the document does not hold gives the form's default font, the automatic
	 * font size (0) the size that fills the height of the bounds.
	 */
	public PdfTextAppearanceHashtable(PdfTextAppearance appearance, PdfTextAppearance formDefault, PdfBounds bounds,
			PdfResourceManager<?> fonts) {
		PdfTextAppearance text = appearance != null ? appearance : formDefault;
		if (text == null) {
			return;
		}
		String fontName = text.getFontName();
		if (!fonts.contains(fontName) && formDefault != null) {
			fontName = formDefault.getFontName();
		}
		put(FontNameField, fontName);
		put(FontSizeField, text.getFontSize() == 0 ? bounds.getHeight() - 2 * AutoSizeMargin : text.getFontSize());
		put(ColorField, ColorToString(text.getFillColor()));
	}

	public PdfTextAppearanceHashtable(HashMap rawHash) {
		putAll(rawHash);
	}

	/**
	 * Sets the font (if the document holds it), the size and the colour on the
	 * referenced appearance, a new one if there is none.
	 *
	 * @throws IOException when the colour cannot be read.
	 */
	public void ImportInto(AtomicReference<PdfTextAppearance> appearance, PdfResourceManager<?> fonts) throws IOException {
		PdfTextAppearance text = appearance.get() != null ? appearance.get() : new PdfTextAppearance();
		String fontName = getString(FontNameField);
		if (fontName != null && fonts.contains(fontName)) {
			text.setFontName(fontName);
		}
		Number fontSize = (Number) get(FontSizeField);
		if (fontSize != null) {
			text.setFontSize(fontSize.doubleValue());
		}
		text.setFillColor(StringToColor(getString(ColorField)));
		appearance.set(text);
	}
}
