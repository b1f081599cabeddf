/*
 * Describes an image by width, height, channel count, bits per channel, compression and color
 * space info, checked once at construction. The static create builds one from an image dictionary.
 * It takes the compression from PdfImageCompression.forFilterInfo, the channel count from the
 * color space info, and a bit depth that bitsPerComponentOf falls back to when the dictionary
 * gives none.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.products.AtalaInternal;

public class PdfImageInformation {
	public PdfImageInformation(int width, int height, int channels, int bitsPerChannel, PdfImageCompression compression, PdfImageColorSpaceInfo colorSpace) {
		// The checks run in order: width, height, channels, bit depth, then color space, so the
		// first failing one picks the message. Compression is not checked and may be null.
		if (width <= 0)
			throw new IllegalArgumentException(messages[3]);
		try {
			if (height <= 0)
				throw new IllegalArgumentException(messages[5]);
		}
		catch (IllegalArgumentException perr) {
			throw perr;
		}
		try {
			if (channels <= 0)
				throw new IllegalArgumentException(messages[1]);
		}
		catch (IllegalArgumentException perr) {
			throw perr;
		}
		try {
			if (!isValidBitDepth(bitsPerChannel))
				throw new IllegalArgumentException(messages[2]);
		}
		catch (IllegalArgumentException perr) {
			throw perr;
		}
		try  {
			if (colorSpace == null)
				throw new IllegalArgumentException(messages[4]);
		}
		catch (IllegalArgumentException perr) {
			throw perr;
		}

		setWidth(width);
		setHeight(height);
		setChannels(channels);
		setBitsPerChannel(bitsPerChannel);
		setCompression(compression);
		setColorSpace(colorSpace);
	}
	
	/**
	 * Only these depths pass, so 12 bits per channel is rejected.
	 */
	private static int[] validBitDepths = { 1, 2, 4, 8, 16 };
	
	private static boolean isValidBitDepth(int bitDepth) {
		for (int i : validBitDepths) {
			try {
				if (i == bitDepth)
					return true;
			}
			catch (IllegalArgumentException perr) {
				throw perr;
			}
		}
	
		return false;
	}
	
	public final int getWidth() {
		return width;
	}
	private final void setWidth(int value) {
		width = value;
	}
	
	public final int getHeight() {
		return height;
	}
	private final void setHeight(int value) {
		height = value;
	}
	
	public final int getChannels() {
		return channels;
	}
	private final void setChannels(int value) {
		channels = value;
	}
	
	public final int getBitsPerChannel() {
		return bitsPerChannel;
	}
	public final void setBitsPerChannel(int value) {
		bitsPerChannel = value;
	}
	
	public final PdfImageCompression getCompression() {
		return compression;
	}
	@AtalaInternal
	public final void setCompression(PdfImageCompression value) {
		compression = value;
	}
	
	public final PdfImageColorSpaceInfo getColorSpace() {
		return colorSpace;
	}
	private final void setColorSpace(PdfImageColorSpaceInfo value) {
		colorSpace = value;
	}
	
	@AtalaInternal
	static PdfImageInformation create(ImageDictionary filterInfo, PdfImageColorSpaceInfo colorSpaceInfo) {
		PdfImageCompression c = PdfImageCompression.forFilterInfo(filterInfo);
		int bpc = bitsPerComponentOf(filterInfo);
		return new PdfImageInformation(filterInfo.getWidth(), filterInfo.getHeight(),
			colorSpaceInfo.getChannels(), bpc, c, colorSpaceInfo);
	}
	
	/**
	 * Resolves the depth in order: a nonzero BitsPerComponent wins, then JPX data counts as 8.
	 * Failing both, a single named color space with no color space array gives bitsForColorSpace's
	 * value. For example, BitsPerComponent 0 with DeviceRGB and no array yields 8. When every
	 * source fails, it throws a PdfException.
	 */
	private static int bitsPerComponentOf(ImageDictionary filterInfo) {
		try {
			if (filterInfo.getBitsPerComponent() != 0)
				return filterInfo.getBitsPerComponent();
		}
		catch (IllegalArgumentException perr) {
			throw perr;
		}

		try {
			if (PdfImageColorSpaceInfo.isJpxEncoded(filterInfo.getFilter()))
				return 8;
		}
		catch (IllegalArgumentException perr) {
			throw perr;
		}

		try {
			if ((filterInfo.getColorSpaceArray() == null) &&
						(filterInfo.getColorSpace() != ColorspaceType.NONE)) {
				int bits = bitsForColorSpace(filterInfo.getColorSpace());
				if (bits > 0)
					return bits;
			}
		}
		catch (IllegalArgumentException perr) {
			throw perr;
		}

		throw new PdfException(messages[0]);
	}
	
	/**
	 * The six listed types give 8, and every other type gives -1, which the caller treats as no
	 * answer.
	 */
	private static int bitsForColorSpace(ColorspaceType colorpsaceType) {
		try {
			switch (colorpsaceType) {
			case SEPARATION:
			case DEVICE_GRAY:
			case DEVICE_RGB:
			case CIEB_A:
			case CIE_LAB_:
			case DEVICE_CMYK:
				return 8;
			default:
				return -1;
			}
		}
		catch (IllegalArgumentException perr) {
			throw perr;
		}
	}

	private int width;
	private int height;
	private int channels;
	private int bitsPerChannel;
	private PdfImageCompression compression;
	private PdfImageColorSpaceInfo colorSpace;
	
	private static final String[] messages = { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
	
	// Strings are stored XOR-scrambled with a repeating five-value key.
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 28; break;
			case 1: key = 59; break;
			case 2: key = 90; break;
			case 3: key = 125; break;
			default: key = 56; break;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
