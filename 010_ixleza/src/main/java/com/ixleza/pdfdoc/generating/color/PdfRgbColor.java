package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorspaceType;

/**
 * A DeviceRGB colour, channels from 0 to 1.
 */
public class PdfRgbColor extends ResourceColor
{
	public PdfRgbColor(double r, double g, double b)
	{
		// The channels are stored as R, G, B and read back at indexes 0 to 2.
		super(ColorspaceType.DEVICE_RGB, r, g, b);
	}

	public final double getR()
	{
		return getChannels()[0];
	}

	public final double getG()
	{
		return getChannels()[1];
	}

	public final double getB()
	{
		return getChannels()[2];
	}
}
