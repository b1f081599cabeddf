package com.ixleza.imaging;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

public final class PixelFormatUtilities {
	private static int colorFlag = 1;
	private static int grayFlag = 2;
	private static int multiByteFlag = 4;
	private static int alphaFlag = 8;
	private static int colorMappedFlag = 16;
	private static HashMap<PixelFormat, PixelFormatInfo> formatInfoMap;

	// Friendly names and messages, stored XOR-encoded with a five-value key.
	private static final String[] STRINGS;

	static {
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 65;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 107;
					break;
				case 3:
					mask = 124;
					break;
				default:
					mask = 22;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			STRINGS[n] = new String(chars).intern();
		}

		formatInfoMap = new HashMap<PixelFormat, PixelFormatInfo>();

		formatInfoMap.put(PixelFormat.PIXEL_16BPP_GRAYSCALE, new PixelFormatInfo(
				16, 1, 16, (grayFlag | multiByteFlag)));
		formatInfoMap.put(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA,
				new PixelFormatInfo(16, 2, 8, (alphaFlag | grayFlag)));
		formatInfoMap.put(PixelFormat.PIXEL_1BPP_INDEXED, new PixelFormatInfo(1, 1,
				1, (colorMappedFlag)));
		formatInfoMap.put(PixelFormat.PIXEL_24BPP_BGR, new PixelFormatInfo(24, 3, 8,
				(colorFlag)));
		formatInfoMap.put(PixelFormat.PIXEL_32BPP_BGR, new PixelFormatInfo(32, 3, 8,
				(colorFlag)));
		formatInfoMap.put(PixelFormat.PIXEL_32BPP_BGRA, new PixelFormatInfo(32, 4, 8,
				(colorFlag | alphaFlag)));
		formatInfoMap.put(PixelFormat.PIXEL_32BPP_CMYK, new PixelFormatInfo(32, 4, 8,
						(colorFlag)));
		formatInfoMap.put(PixelFormat.PIXEL_48BPP_BGR, new PixelFormatInfo(48, 3,
				16, (colorFlag | multiByteFlag)));		
		formatInfoMap.put(PixelFormat.PIXEL_4BPP_INDEXED, new PixelFormatInfo(4, 1, 4,
				(colorMappedFlag)));
		formatInfoMap.put(PixelFormat.PIXEL_64BPP_BGRA, new PixelFormatInfo(64, 4,
				16, (colorFlag | alphaFlag | multiByteFlag)));
		formatInfoMap.put(PixelFormat.PIXEL_8BPP_GRAYSCALE, new PixelFormatInfo(8, 1,
				8, (grayFlag)));
		formatInfoMap.put(PixelFormat.PIXEL_8BPP_INDEXED, new PixelFormatInfo(8, 1, 8,
				(colorMappedFlag)));
	}

	private static PixelFormatInfo getInfo(PixelFormat format) {
		PixelFormatInfo info = formatInfoMap.get(format);

		if (info == null)
			throw new IllegalArgumentException();

		return info;
	}

	public static boolean isColor(PixelFormat pixelFormat) {
		return (getInfo(pixelFormat).Flags & colorFlag) != 0;
	}

	public static boolean isGray(PixelFormat pixelFormat) {
		return (getInfo(pixelFormat).Flags & grayFlag) != 0;
	}

	public static boolean isColorMapped(PixelFormat pixelFormat) {
		return (getInfo(pixelFormat).Flags & colorMappedFlag) != 0;
	}

	public static boolean isMultiByte(PixelFormat pixelFormat) {
		return (getInfo(pixelFormat).Flags & multiByteFlag) != 0;
	}

	public static boolean hasAlpha(PixelFormat pixelFormat) {
		return (getInfo(pixelFormat).Flags & alphaFlag) != 0;
	}

	public static boolean isContinuous(PixelFormat pixelFormat) {
		return (!isColorMapped(pixelFormat));
	}

	public static boolean isRGBColor(PixelFormat pixelFormat) {
		return (isColor(pixelFormat) && (isContinuous(pixelFormat))	&& (pixelFormat != PixelFormat.PIXEL_32BPP_CMYK));
	}

	public static int bitsPerPixel(PixelFormat format) {
		return getInfo(format).BitsPerPixel;
	}

	public static int channelsPerPixel(PixelFormat format) {
		return getInfo(format).ChannelsPerPixel;
	}

	public static int bitsPerChannel(PixelFormat format) {
		return getInfo(format).BitsPerChannel;
	}

	/**
	 * Computes the width of a row in bytes, padded up to a multiple of the
	 * requested alignment.
	 * 
	 * @param bpp
	 *            The desired bits per pixel.
	 * @param width
	 *            The desired width.
	 * @param alignment
	 *            The alignment requested.
	 * @return The padded row width.
	 */
	@AtalaInternal
	public static int paddedRowWidth(int bpp, int width, int alignment) {
		if (alignment == 0)
			throw new IllegalArgumentException(STRINGS[13]);

		int alignmentBits = 8 * alignment;
		return (width * bpp + (alignmentBits - 1)) / alignmentBits * alignment;
	}

	/**
	 * This call returns the row stride of an image with the given width in
	 * the specified PixelFormat stored in 4 byte alignments.
	 * 
	 * @param format
	 *            PixelFormat of the image.
	 * @param width
	 *            Width of the image.
	 * @return 4 byte aligned row stride.
	 */
	public static int rowStride(PixelFormat format, int width) {
		return paddedRowWidth(bitsPerPixel(format), width, 4);
	}

	/**
	 * This call returns the row stride of an image with the given width and
	 * bit depth stored in 4 byte alignments.
	 * 
	 * @param bitsPerPixel
	 *            The bit depth.
	 * @param width
	 *            Width of the image.
	 * @return 4 byte aligned row stride.
	 */
	public static int rowStride(int bitsPerPixel, int width) {
		return paddedRowWidth(bitsPerPixel, width, 4);
	}

	/**
	 * This call returns the size of an image with the given dimensions in the
	 * specified PixelFormat assuming 4 byte alignment.
	 * 
	 * @param format
	 *            PixelFormat of the image.
	 * @param width
	 *            Width of the image.
	 * @param height
	 *            Height of the image.
	 * @return 4 byte aligned image size.
	 */
	public static int imageSize(PixelFormat format, int width, int height) {
		return height * rowStride(format, width);
	}

	/**
	 * This method gives you the appropriate pixel format for the given bits per pixel.
	 * 
	 * @param bitsPerPixel
	 *            Desired bits per pixel.
	 * @return PixelFormat that has bitsPerPixel.
	 * @throws IllegalArgumentException
	 *             There isn't a PixelFormat with the specified bitsPerPixel.
	 */
	@AtalaInternal
	public static PixelFormat pixelFormatFromBitsPerPixel(int bitsPerPixel) {
		PixelFormat pfOut = PixelFormat.PIXEL_24BPP_BGR;

		switch (bitsPerPixel) {
		case 1:
			pfOut = PixelFormat.PIXEL_1BPP_INDEXED;
			break;
		case 4:
			pfOut = PixelFormat.PIXEL_4BPP_INDEXED;
			break;
		case 8:
			pfOut = PixelFormat.PIXEL_8BPP_INDEXED;
			break;
		case 24:
			pfOut = PixelFormat.PIXEL_24BPP_BGR;
			break;
		case 32:
			pfOut = PixelFormat.PIXEL_32BPP_BGR;
			break;
		default:
			throw new IllegalArgumentException();
		}
		return pfOut;
	}

	@AtalaInternal
	public static final String getFriendlyName(PixelFormat pixelFormat) {
		switch (pixelFormat) {
		case PIXEL_1BPP_INDEXED:
			return STRINGS[4];
		case PIXEL_4BPP_INDEXED:
			return STRINGS[1];
		case PIXEL_8BPP_INDEXED:
			return STRINGS[6];
		case PIXEL_16BPP_GRAYSCALE:
			return STRINGS[0];
		case PIXEL_16BPP_GRAYSCALE_ALPHA:
			return STRINGS[11];
		case PIXEL_24BPP_BGR:
			return STRINGS[2];
		case PIXEL_32BPP_BGR:
			return STRINGS[8];
		case PIXEL_32BPP_BGRA:
			return STRINGS[9];
		case PIXEL_32BPP_CMYK:
			return STRINGS[12];
		case PIXEL_48BPP_BGR:
			return STRINGS[3];
		case PIXEL_64BPP_BGRA:
			return STRINGS[7];
		case PIXEL_8BPP_GRAYSCALE:
			return STRINGS[5];
		}
		throw new IllegalArgumentException(STRINGS[10]);
	}
}
