package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.PdfStream;

import java.nio.charset.StandardCharsets;

/**
 * An ICC-based colour space made from the bytes of an ICC profile; its
 * number of channels comes from the profile header's data colour space.
 */
public class PdfColorSpaceResource extends PdfResource
{
	private final ColorSpaceHolder colorSpaceHolder;
	private final int channels;

	public PdfColorSpaceResource(byte[] iccProfile)
	{
		// Bytes 16 to 19 of the ICC header name the data colour space, so at least 20 bytes are
		// needed to read them.
		if (iccProfile == null || iccProfile.length < 20)
			throw new IllegalArgumentException("not an ICC profile");
		// A four-character ASCII signature, padded with a space for three-letter names, so "RGB "
		// and "Lab " carry the trailing space.
		String space = new String(iccProfile, 16, 4, StandardCharsets.US_ASCII);
		// Zero marks any other signature as unsupported.
		channels = space.equals("GRAY") ? 1 : space.equals("CMYK") ? 4 : space.equals("RGB ") || space.equals("Lab ") ? 3 : 0;
		if (channels == 0)
			throw new PdfException("ICC profiles of the " + space + " colour space are not supported");
		PdfStream profile = new PdfStream(new ByteArrayImageInputStream(iccProfile));
		// The profile stream must state its channel count; it is the value found in the header.
		profile.getExtraEntries().put("N", channels);
		PdfArray array = new PdfArray();
		array.add(ColorspaceType.ICC_BASED);
		array.add(profile);
		colorSpaceHolder = new ColorSpaceHolder(array);
	}

	public final ColorSpaceHolder getColorSpaceHolder()
	{
		return colorSpaceHolder;
	}

	/**
	 * @return the number of colour channels of the profile.
	 */
	public final int getChannels()
	{
		return channels;
	}
}
