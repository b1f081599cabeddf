package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorspaceType;

import java.awt.Color;

/**
 * Makes device colours.
 */
public class PdfColorFactory
{
	private PdfColorFactory()
	{
	}

	/**
	 * @param gray 0 (black) to 1 (white)
	 */
	public static PdfColor fromGray(double gray)
	{
		return new ResourceColor(ColorspaceType.DEVICE_GRAY, gray);
	}

	public static PdfRgbColor fromRgb(double r, double g, double b)
	{
		return new PdfRgbColor(r, g, b);
	}

	public static PdfRgbColor fromColor(Color color)
	{
		// AWT channels of 0..255 are scaled to 0..1; for example, 128 gives about 0.502. Alpha is
		// dropped.
		return new PdfRgbColor(color.getRed() / 255.0, color.getGreen() / 255.0, color.getBlue() / 255.0);
	}
}
