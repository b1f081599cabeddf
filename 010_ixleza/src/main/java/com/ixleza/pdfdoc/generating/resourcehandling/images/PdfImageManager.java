package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of a document, by global name, and the compressors that turn
 * source images into image resources.
 */
public class PdfImageManager extends PdfResourceManager<PdfImageResource>
{
	private final List<PdfImageCompressor> compressors = new ArrayList<PdfImageCompressor>();

	public PdfImageManager()
	{
		super("Image");
	}

	/**
	 * @return the compressors, asked in order.
	 */
	public final List<PdfImageCompressor> getCompressors()
	{
		return compressors;
	}

	/**
	 * Compresses the source with the first compressor that takes it at the
	 * best skill any of them has, with the codec it prefers; the data is kept
	 * in temporary files.
	 *
	 * @param colorSpaceName the global name of the image's colour space, or null
	 * @return the image resource, to be added.
	 * @throws PdfException when no compressor takes the source.
	 */
	public PdfImageResource fromImage(Object source, String colorSpaceName)
	{
		// Skills are tried in declaration order, and all compressors are tried for each skill. So
		// a compressor later in the list that takes the source at an earlier skill wins over an
		// earlier compressor that needs a later skill.
		for (ImageHandlingSkill skill : ImageHandlingSkill.values())
		{
			for (PdfImageCompressor compressor : compressors)
			{
				// Null and an empty list both mean "not this compressor"; neither is an error.
				List<PdfImageCodec> codecs = compressor.canCompress(source, skill);
				if (codecs == null || codecs.isEmpty())
					continue;
				// The information is fetched before compressing. If compress then returns null, it
				// is discarded without its compression ever being set.
				PdfImageInformation info = compressor.getImageInformation(source, colorSpaceName);
				// Only the preferred codec is used; the other codecs in the list are never tried.
				PdfImageCompression compression = forCodec(codecs.get(0));
				// Each attempt gets its own provider, so a failed attempt shares no storage with
				// the next one.
				PdfCompressedImageStreamProvider provider = compressor.compress(source, new TempFileStreamProvider(), compression);
				if (provider == null)
					continue;
				// The compression is recorded only once the data exists, so the information never
				// names a codec that produced nothing.
				info.setCompression(compression);
				return new PdfImageResource(info, provider);
			}
		}
		// Reached when every skill and compressor has been tried, including when no compressors
		// are registered.
		throw new PdfException("No image compressor takes " + source);
	}

	/**
	 * Each call makes a new compression object, so no two images share codec details.
	 */
	private static PdfImageCompression forCodec(PdfImageCodec codec)
	{
		switch (codec)
		{
		case FLATE:
			return new PdfFlateImageCompression();
		case DCT:
			return new PdfDctImageCompression();
		case JPX:
			return new PdfJpxImageCompression();
		case JBIG2:
			return new PdfJbig2ImageCompression();
		case CCITT_GROUP_4:
			return new PdfCCITTGroup4ImageCompression();
		case LZW:
			return new PdfLzwImageCompression();
		case NONE:
			return new PdfNoneImageCompression();
		default:
			// Reached only by a codec constant that has no case above.
			throw new PdfException("No compression for " + codec);
		}
	}
}
