package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.JpegDecoder;
import com.ixleza.imaging.codec.JpegEncoder;
import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfDctImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpaceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompressor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageInformation;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStreamProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * A compressor/stream handler for Pdf Image handling that wraps the natural JPEG stream content
 */
public class AtalaJpegStreamCompressor implements PdfImageCompressor {

	private final JpegDecoder jpegDecoder = new JpegDecoder();

	// encoded message texts, decoded once at class load
	private static final String[] messages = {
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};

	private static String decode(final String text) {
		final char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 62;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 87;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public List<PdfImageCodec> canCompress(final Object source, final ImageHandlingSkill imageHandlingSkill) {

		final ImageInputStream input = TypeCast.as(source, ImageInputStream.class);
		if (input == null) {
			return null;
		}

		// so we have an ImageInputStream - JPEG is a possibility
		try {
			input.seek(0);
			if (!jpegDecoder.isValidFormat(input)) {
				return null;
			}

			// make sure the jpeg isn't CMYK
			input.seek(0);
			if (jpegDecoder.getImageInfo(input).getPixelFormat() == PixelFormat.PIXEL_32BPP_CMYK) {
				return null;
			}

			// jpegs are a compressed format, if we don't need to completely preserve the image data - return null
			// so another compression strategy can be used
			if (imageHandlingSkill != ImageHandlingSkill.PERFECT) {
				return null;
			}


			// we are good, we can compress as a jpeg
			final List<PdfImageCodec> codecs = new ArrayList<>();
			codecs.add(PdfImageCodec.DCT);
			return codecs;


		}
		catch (final IOException e) {
			// something is wrong, cannot compress just return null.
			return null;
		}

	}

	@Override
	public PdfImageInformation getImageInformation(final Object source, final String colorSpaceName) {

		final ImageInputStream input = TypeCast.as(source, ImageInputStream.class);
		if (input == null) {
			throw new IllegalArgumentException(messages[1] + source.getClass().toString());
		}

		// we have an image input stream - so get the image information

		try {
			input.seek(0);

			final ImageInfo imageInfo = jpegDecoder.getImageInfo(input);
			return new PdfImageInformation((int)imageInfo.getSize().getWidth(),
					(int)imageInfo.getSize().getHeight(),
					PixelFormatUtilities.channelsPerPixel(imageInfo.getPixelFormat()),
					PixelFormatUtilities.bitsPerChannel(imageInfo.getPixelFormat()),
					new PdfDctImageCompression(),
					colorSpaceInfo(imageInfo));
		}
		catch (final IOException e) {
			throw new PdfException(messages[2]);
		}
	}

	private PdfImageColorSpaceInfo colorSpaceInfo(final ImageInfo imageInfo) {
		// We know (for now) that we prevent CMYK - so we don't create a decode that can be used to flip
		// the image
		PdfImageColorSpace colorSpace = PdfImageColorSpace.RGB;
		switch (imageInfo.getPixelFormat()){
			case PIXEL_24BPP_BGR:
				colorSpace = PdfImageColorSpace.RGB;
				break;
			case PIXEL_8BPP_GRAYSCALE:
				colorSpace = PdfImageColorSpace.GRAY;
				break;
			case PIXEL_32BPP_CMYK:
				// This should (for now) be prevented from being encoded as Dct
				colorSpace = PdfImageColorSpace.CMYK;
				break;
			default:
				throw new PdfException(messages[3]);
		}

		return new PdfImageColorSpaceInfo(colorSpace);
	}

	@Override
	public PdfCompressedImageStreamProvider compress(final Object source, final StoredStreamProvider storedStreamProvider,
			final PdfImageCompression compression) {

		final ImageInputStream input = TypeCast.as(source, ImageInputStream.class);
		if (input == null) {
			throw new IllegalArgumentException(messages[0] + source.getClass().toString());
		}

		final StoredStream imageStream = storedStreamProvider.makeStream();

		
		try {
			input.seek(0);
			JpegEncoder.copyJpegWithNewMarkers(input, imageStream.acquire());
		}
		catch (final IOException e) {
			// if an IOException occurs (which it shouldn't!) signal that we could not compress this image.
			return null;
		}
		finally {
			imageStream.release();
		}

		return new PdfCompressedImageStreamProvider(imageStream, null);

	}
}
