package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorspaceType;

import java.util.Arrays;

/**
 * A colour given by its channel values in a colour space: either a simple
 * (device) colour space or a colour-space resource of the document named by
 * its global name.
 */
public class ResourceColor implements PdfColor
{
	private final double[] channels;
	private final ColorspaceType colorSpace;
	private final String colorSpaceResourceName;

	/**
	 * A colour in a simple colour space.
	 */
	public ResourceColor(ColorspaceType colorSpace, double... channels)
	{
		this.colorSpace = colorSpace;
		this.colorSpaceResourceName = null;
		// Copied so later changes to the caller's array don't change this colour.
		this.channels = Arrays.copyOf(channels, channels.length);
	}

	/**
	 * A colour in the colour-space resource of the given global name
	 * (e.g. one added with getColorSpaces().addFromBytes).
	 */
	public ResourceColor(String colorSpaceResourceName, double... channels)
	{
		// A named resource is always typed ICC_BASED, whatever the caller passes as the name.
		this.colorSpace = ColorspaceType.ICC_BASED;
		this.colorSpaceResourceName = colorSpaceResourceName;
		this.channels = Arrays.copyOf(channels, channels.length);
	}

	public ResourceColor(ResourceColor color)
	{
		this.colorSpace = color.colorSpace;
		this.colorSpaceResourceName = color.colorSpaceResourceName;
		this.channels = Arrays.copyOf(color.channels, color.channels.length);
	}

	public final double[] getChannels()
	{
		// Returns the stored array itself, not a copy. Writing to it changes this colour, so
		// callers that keep the values clone them.
		return channels;
	}

	public final ColorspaceType getColorSpace()
	{
		return colorSpace;
	}

	public final String getColorSpaceResourceName()
	{
		return colorSpaceResourceName;
	}

	/**
	 * @return true for DeviceGray, DeviceRGB and DeviceCMYK colours, which need no colour-space resource.
	 */
	public boolean isDeviceColorSpace()
	{
		// A colour naming a resource is never a device colour, even if its type is a device type.
		return colorSpaceResourceName == null && (colorSpace == ColorspaceType.DEVICE_GRAY
				|| colorSpace == ColorspaceType.DEVICE_RGB || colorSpace == ColorspaceType.DEVICE_CMYK);
	}
}
