package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;

/**
 * A table of named values that goes to the web client and comes back from it,
 * with the forms the PDF values take there: a colour as "#RRGGBB", a CMYK
 * colour as "c,m,y,k" (channels 0 to 1), bounds as a rectangle with its
 * origin at the top left of the page, at the resolution the pages are viewed.
 */
class BasePdfHashtable extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	// the browser's resolution (CSS pixels per inch); PDF space has 72 points per inch
	private static final double ViewResolution = 96;

	public String getString(String key) {
		return (String) get(key);
	}

	/**
	 * @return true for the value true or the string "true".
	 */
	public boolean getBoolean(String key) {
		Object value = get(key);
		return value instanceof Boolean ? (Boolean) value : "true".equals(value);
	}

	/**
	 * @return the bounds of the widget from the top left corner of its page, at the view resolution.
	 */
	public static Rectangle2D GetRectangleForResolution(BaseWidgetAnnotation annotation) {
		PdfBounds page = annotation.getParentPage().getMediaBox();
		PdfBounds bounds = annotation.getBounds();
		return new Rectangle2D.Double(toView(bounds.getLeft() - page.getLeft()), toView(page.getTop() - bounds.getTop()),
				toView(bounds.getWidth()), toView(bounds.getHeight()));
	}

	private static double toView(double points) {
		return points * ViewResolution / 72;
	}

	/**
	 * @return "#RRGGBB" for a gray, RGB or CMYK colour, or null.
	 */
	public static String ColorToString(PdfColor color) {
		ResourceColor resourceColor = TypeCast.as(color, ResourceColor.class);
		if (resourceColor == null) {
			return null;
		}
		double[] channels = resourceColor.getChannels();
		if (channels.length == 4) {
			Color rgb = new CmykColor(toByte(channels[0]), toByte(channels[1]), toByte(channels[2]), toByte(channels[3])).getRgb();
			return String.format("#%02X%02X%02X", rgb.getR(), rgb.getG(), rgb.getB());
		}
		if (channels.length == 1) {
			channels = new double[] { channels[0], channels[0], channels[0] };
		}
		return String.format("#%02X%02X%02X", toByte(channels[0]), toByte(channels[1]), toByte(channels[2]));
	}

	public static String CmykColorToString(PdfCmykColor color) {
		if (color == null) {
			return null;
		}
		return color.getC() + "," + color.getM() + "," + color.getY() + "," + color.getK();
	}

	/**
	 * @return the RGB colour of "#RRGGBB", or null for null.
	 * @throws IOException when the string is no such colour.
	 */
	public static PdfColor StringToColor(String value) throws IOException {
		if (value == null) {
			return null;
		}
		if (value.length() != 7 || value.charAt(0) != '#') {
			throw new IOException("not a colour: " + value);
		}
		try {
			int rgb = Integer.parseInt(value.substring(1), 16);
			return PdfColorFactory.fromRgb((rgb >> 16) / 255.0, (rgb >> 8 & 0xff) / 255.0, (rgb & 0xff) / 255.0);
		} catch (NumberFormatException exception) {
			throw new IOException("not a colour: " + value, exception);
		}
	}

	/**
	 * @return the CMYK colour of "c,m,y,k", or null for null.
	 * @throws IOException when the string is no such colour.
	 */
	public static PdfCmykColor StringToCmykColor(String value) throws IOException {
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",");
		if (parts.length != 4) {
			throw new IOException("not a CMYK colour: " + value);
		}
		try {
			return new PdfCmykColor(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]),
					Double.parseDouble(parts[3]));
		} catch (NumberFormatException exception) {
			throw new IOException("not a CMYK colour: " + value, exception);
		}
	}

	private static int toByte(double channel) {
		return (int) Math.round(channel * 255);
	}
}
