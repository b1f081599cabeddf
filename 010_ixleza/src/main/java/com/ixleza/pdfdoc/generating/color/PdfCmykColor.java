package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorspaceType;

/**
 * A DeviceCMYK colour, channels from 0 to 1.
 */
public class PdfCmykColor extends ResourceColor
{
	public PdfCmykColor(double c, double m, double y, double k)
	{
		// The channels are stored in the order C, M, Y, K, which the getters read at indexes 0 to
		// 3.
		super(ColorspaceType.DEVICE_CMYK, c, m, y, k);
	}

	public final double getC()
	{
		return getChannels()[0];
	}

	public final double getM()
	{
		return getChannels()[1];
	}

	public final double getY()
	{
		return getChannels()[2];
	}

	public final double getK()
	{
		return getChannels()[3];
	}
}
