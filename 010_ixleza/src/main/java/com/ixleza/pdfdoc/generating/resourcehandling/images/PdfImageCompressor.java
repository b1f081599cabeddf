package com.ixleza.pdfdoc.generating.resourcehandling.images;

import java.util.List;

/**
 * Turns source images of the kinds it knows into image data for a PDF.
 */
public interface PdfImageCompressor
{
	/**
	 * @return the codecs the source can be stored with at the skill, the
	 *         preferred first; null when this compressor can't take it.
	 */
	List<PdfImageCodec> canCompress(Object source, ImageHandlingSkill skill);

	/**
	 * colorSpaceName is passed on as the caller gave it and may be null. The image manager asks
	 * for this before compress is called, and only for a compressor whose canCompress returned at
	 * least one codec.
	 */
	PdfImageInformation getImageInformation(Object source, String colorSpaceName);

	/**
	 * May return null. The image manager then drops this compressor for that skill and asks the
	 * next one in the list.
	 */
	PdfCompressedImageStreamProvider compress(Object source, StoredStreamProvider provider, PdfImageCompression compression);
}
