package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.midlevel.DecodeFilter;
import com.ixleza.pdfdoc.midlevel.WritablePdfName;

import java.util.List;

/**
 * The colour space of an image: its family, the global name of its
 * colour-space resource (if any) and, for paletted images, the palette.
 */
public class PdfImageColorSpaceInfo
{
	private final PdfImageColorSpace colorSpace;
	private final String colorSpaceResourceName;
	private final List<PdfColor> palette;

	/**
	 * Without a resource name or a palette.
	 */
	public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace)
	{
		this(colorSpace, null, null);
	}

	public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace, String colorSpaceResourceName)
	{
		this(colorSpace, colorSpaceResourceName, null);
	}

	public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace, String colorSpaceResourceName, List<PdfColor> palette)
	{
		this.colorSpace = colorSpace;
		this.colorSpaceResourceName = colorSpaceResourceName;
		this.palette = palette;
	}

	/**
	 * @return the number of channels of a pixel: 1 for gray and paletted images.
	 */
	public final int getChannels()
	{
		// Paletted data is one index per pixel, so it counts as one channel like gray. For
		// example, RGB gives 3.
		return colorSpace == PdfImageColorSpace.RGB ? 3 : colorSpace == PdfImageColorSpace.CMYK ? 4 : 1;
	}

	public final PdfImageColorSpace getColorSpace()
	{
		return colorSpace;
	}

	public final String getColorSpaceResourceName()
	{
		return colorSpaceResourceName;
	}

	public final List<PdfColor> getPalette()
	{
		return palette;
	}

	/**
	 * @return the colour space of the palette's entries; null for DeviceRGB.
	 */
	public final Object getUnderlyingPaletteColorSpace()
	{
		return null;
	}

	/**
	 * @return true when the filters name JPXDecode.
	 */
	public static boolean isJpxEncoded(List<Object> filters)
	{
		// An empty list gives false.
		for (Object filter : filters)
		{
			// A filter may be the constant itself or a name that maps to it; other objects are
			// passed over.
			if (filter == DecodeFilter.JPX_DECODE || (filter instanceof WritablePdfName && DecodeFilter.valueof(((WritablePdfName)filter).getName()) == DecodeFilter.JPX_DECODE))
				return true;
		}
		return false;
	}
}
