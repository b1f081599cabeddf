package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

/**
 * The colour-space resources of a document, by global name.
 */
public class PdfColorSpaceManager extends PdfResourceManager<PdfColorSpaceResource>
{
	public PdfColorSpaceManager()
	{
		// Generated global names are ColorSpace1, ColorSpace2, and so on.
		super("ColorSpace");
	}

	/**
	 * Adds an ICC-based colour space.
	 *
	 * @param iccProfile the bytes of the ICC profile
	 * @return the generated global name of the colour space.
	 */
	public String addFromBytes(byte[] iccProfile)
	{
		return add(new PdfColorSpaceResource(iccProfile));
	}
}
