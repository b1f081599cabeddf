package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.annotations.BorderStyle;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The border of a widget for the web client: its colour, width and dash pattern.
 */
class BorderHashtable extends BasePdfHashtable {
	private static final long serialVersionUID = 1L;
	public static final String ColorField = "color";
	public static final String WidthField = "width";
	public static final String DashField = "dash";

	private PdfColor borderColor;

	/**
	 * @param style the border style (its width), or null for none
	 * @param border the line style of the border
	 */
	public BorderHashtable(PdfColor color, BorderStyle style, PdfLineStyle border) {
		put(ColorField, ColorToString(color));
		put(WidthField, style != null ? style.getWidth() : border.getWidth());
		ArrayList<Double> dash = new ArrayList<Double>();
		for (double length : border.getDashPattern()) {
			dash.add(length);
		}
		put(DashField, dash);
	}

	public BorderHashtable(HashMap rawHash) {
		putAll(rawHash);
	}

	/**
	 * Reads the colour (see getBorderColor) and sets the width on the border
	 * style, if any, and on the border, the dash pattern on the border.
	 *
	 * @throws IOException when the colour cannot be read.
	 */
	public void ImportInto(PdfForm form, BorderStyle style, PdfLineStyle border) throws IOException {
		borderColor = StringToColor(getString(ColorField));
		Number width = (Number) get(WidthField);
		if (width != null) {
			if (style != null) {
				style.setWidth(width.doubleValue());
			}
			border.setWidth(width.doubleValue());
		}
		List dash = (List) get(DashField);
		if (dash != null) {
			double[] pattern = new double[dash.size()];
			for (int i = 0; i < pattern.length; i++) {
				pattern[i] = ((Number) dash.get(i)).doubleValue();
			}
			border.setDashPattern(pattern);
		}
	}

	/**
	 * @return the colour read by ImportInto.
	 */
	public PdfColor getBorderColor() {
		return borderColor;
	}
}
