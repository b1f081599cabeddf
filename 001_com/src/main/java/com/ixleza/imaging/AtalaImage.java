package com.ixleza.imaging;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.memory.PixelMemory;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An image in memory: width x height pixels in a {@link PixelFormat}, with a
 * palette for indexed formats, a resolution (96 DPI by default) and an optional
 * colour profile. Rows run top-down with a 4-byte aligned stride; colour bytes
 * are B, G, R (A); 16-bit samples are little-endian; 1 and 4 bit pixels are
 * packed most significant bits first.
 */
public class AtalaImage {
	private int width;
	private int height;
	private PixelFormat pixelFormat;
	private PixelMemory pixelMemory;
	private Palette palette;
	/**
	 * Kept when decoded metadata gives no pixel size.
	 */
	private Dpi resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
	private ColorProfile colorProfile;

	/** A new image with all pixels zero; indexed formats get a grey ramp palette. */
	public AtalaImage(int width, int height, PixelFormat pixelFormat) {
		init(width, height, pixelFormat);
		// 1bpp gets entries 0 and 255; 4bpp gets 16 greys in steps of 17.
		if (PixelFormatUtilities.isColorMapped(pixelFormat))
			palette = grayPalette(1 << PixelFormatUtilities.bitsPerPixel(pixelFormat));
	}

	/** Decodes one frame of an image stream (any format javax.imageio reads). */
	public AtalaImage(ImageInputStream stream, int frame, ProgressEventHandler progress) throws IOException {
		// Only the first reader that claims the stream is tried.
		Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
		if (!readers.hasNext())
			throw new IOException("no image reader for the stream");
		ImageReader reader = readers.next();
		try {
			reader.setInput(stream);
			copyFrom(reader.read(frame));
			Dpi dpi = readDpi(reader.getImageMetadata(frame));
			if (dpi != null)
				resolution = dpi;
		} finally {
			reader.dispose();
		}
	}

	/** Decodes the first frame of an image stream. */
	public AtalaImage(ImageInputStream stream, ProgressEventHandler progress) throws IOException {
		this(stream, 0, progress);
	}

	/** Decodes the first frame of an image file. */
	public AtalaImage(String path) throws IOException {
		FileImageInputStream stream = new FileImageInputStream(new File(path));
		try {
			// Decoded into a temporary image whose pixels, palette and resolution are taken over.
			AtalaImage image = new AtalaImage(stream, 0, null);
			init(image.width, image.height, image.pixelFormat);
			pixelMemory = image.pixelMemory;
			palette = image.palette;
			resolution = image.resolution;
		} finally {
			// Closes the file even when decoding throws.
			stream.close();
		}
	}

	private AtalaImage() {
	}

	private void init(int width, int height, PixelFormat pixelFormat) {
		// A non-positive size or null format throws before any field changes.
		if (width <= 0 || height <= 0 || pixelFormat == null)
			throw new IllegalArgumentException();
		this.width = width;
		this.height = height;
		this.pixelFormat = pixelFormat;
		// Always fresh memory, so calling init again discards the old pixels.
		this.pixelMemory = new PixelMemory(width, height, pixelFormat);
	}

	private static Palette grayPalette(int colors) {
		Palette palette = new Palette(colors);
		for (int i = 0; i < colors; i++) {
			// colors is at least 2 for indexed formats, so the divisor is never 0. 4bpp: entry 1
			// is 17, entry 15 is 255.
			int v = i * 255 / (colors - 1);
			palette.setEntry(i, new Color(v, v, v));
		}
		return palette;
	}

	/** The resolution from the standard metadata (HorizontalPixelSize etc. in mm per pixel), or null. */
	private static Dpi readDpi(IIOMetadata metadata) {
		if (metadata == null || !metadata.isStandardMetadataFormatSupported())
			return null;
		Element root = (Element) metadata.getAsTree(IIOMetadataFormatImpl.standardMetadataFormatName);
		double x = millimetresToDpi(root.getElementsByTagName("HorizontalPixelSize"));
		double y = millimetresToDpi(root.getElementsByTagName("VerticalPixelSize"));
		// Both sizes missing gives null, and the caller keeps its 96 DPI.
		if (x <= 0 && y <= 0)
			return null;
		// A missing axis takes the other axis's value.
		return new Dpi(x > 0 ? x : y, y > 0 ? y : x, ResolutionUnit.DOTS_PER_INCH);
	}

	private static double millimetresToDpi(NodeList nodes) {
		if (nodes.getLength() == 0)
			return 0;
		String value = ((Element) nodes.item(0)).getAttribute("value");
		// An empty value counts as missing; a non-numeric one throws NumberFormatException.
		double mm = value.isEmpty() ? 0 : Double.parseDouble(value);
		// 25.4 mm per inch, rounded to two decimals: 0.254 mm per pixel is 100 DPI.
		return mm > 0 ? Math.round(25.4 / mm * 100) / 100.0 : 0;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public PixelFormat getPixelFormat() {
		return pixelFormat;
	}

	/** @return the bytes of one row, padded to 4 bytes. */
	public int getRowStride() {
		return PixelFormatUtilities.rowStride(pixelFormat, width);
	}

	/** @return the bits per pixel. */
	public int getColorDepth() {
		return PixelFormatUtilities.bitsPerPixel(pixelFormat);
	}

	public PixelMemory getPixelMemory() {
		return pixelMemory;
	}

	public Palette getPalette() {
		return palette;
	}

	public void setPalette(Palette palette) {
		this.palette = palette;
	}

	public Dpi getResolution() {
		return resolution;
	}

	public void setResolution(Dpi resolution) {
		this.resolution = resolution;
	}

	public ColorProfile getColorProfile() {
		return colorProfile;
	}

	public void setColorProfile(ColorProfile colorProfile) {
		this.colorProfile = colorProfile;
	}

	/** Frees the pixels; the image can't be used afterwards. */
	public void dispose() {
		// Pixel access after this throws NullPointerException.
		pixelMemory = null;
	}

	/** @return a new image in the given format, with the same resolution. */
	public AtalaImage getChangedPixelFormat(PixelFormat format) {
		// Even for the same format a copy is returned, never this image, so the result can be
		// changed freely.
		if (format == pixelFormat)
			return copy();
		return new Changer().changePixelFormat(this, format, colorProfile);
	}

	private AtalaImage copy() {
		AtalaImage image = new AtalaImage();
		image.init(width, height, pixelFormat);
		for (int y = 0; y < height; y++)
			System.arraycopy(row(y), 0, image.row(y), 0, getRowStride());
		// The palette and profile objects are shared with the copy.
		image.palette = palette;
		image.resolution = resolution;
		image.colorProfile = colorProfile;
		return image;
	}

	private byte[] row(int y) {
		PixelAccessor accessor = pixelMemory.acquirePixelAccessor();
		// copy, pasteSamples and the format change write into the array returned here, so they
		// rely on it being the row's storage, not a copy.
		byte[] row = accessor.getScanline(y);
		accessor.release();
		return row;
	}

	/**
	 * Splits the image into one greyscale image per requested channel, 8 bits
	 * deep (16 bits for 16-bit samples). The index of each result is the channel
	 * position (BGRA: 0 = B, 1 = G, 2 = R, 3 = A); the others are null.
	 */
	public AtalaImage[] splitChannels(EnumSet<Channels> channels) {
		// Indexed pixels are palette indexes, not channels, so they cannot be split.
		if (PixelFormatUtilities.isColorMapped(pixelFormat))
			throw new IncompatiblePixelFormatException(pixelFormat.toString());
		int count = PixelFormatUtilities.channelsPerPixel(pixelFormat);
		int sampleBytes = PixelFormatUtilities.bitsPerChannel(pixelFormat) / 8;
		int pixelBytes = getColorDepth() / 8;
		PixelFormat target = sampleBytes == 2 ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE;
		AtalaImage[] result = new AtalaImage[count];
		for (Channels channel : channels) {
			int position = channel.ordinal();
			// Channels the format lacks, such as alpha in BGR, are skipped and stay null.
			if (position >= count)
				continue;
			AtalaImage image = new AtalaImage(width, height, target);
			image.resolution = resolution;
			for (int y = 0; y < height; y++) {
				byte[] src = row(y);
				byte[] dst = image.row(y);
				for (int x = 0; x < width; x++)
					for (int i = 0; i < sampleBytes; i++)
						dst[x * sampleBytes + i] = src[x * pixelBytes + position * sampleBytes + i];
			}
			result[position] = image;
		}
		return result;
	}

	/** @return a copy of the pixels as a BufferedImage (see {@link #fromBufferedImage}). */
	public BufferedImage toBufferedImage() {
		BufferedImage image;
		switch (pixelFormat) {
		case PIXEL_1BPP_INDEXED:
		case PIXEL_4BPP_INDEXED:
		case PIXEL_8BPP_INDEXED: {
			int bits = getColorDepth();
			int colors = palette.getColors();
			byte[] r = new byte[colors], g = new byte[colors], b = new byte[colors], a = new byte[colors];
			for (int i = 0; i < colors; i++) {
				Color c = palette.getEntry(i);
				r[i] = (byte) c.getR();
				g[i] = (byte) c.getG();
				b[i] = (byte) c.getB();
				a[i] = (byte) c.getA();
			}
			// The alpha array carries palette transparency into the BufferedImage.
			IndexColorModel model = new IndexColorModel(bits, colors, r, g, b, a);
			image = new BufferedImage(width, height,
					bits == 8 ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_BYTE_BINARY, model);
			copySamples(image.getRaster(), 1, bits);
			return image;
		}
		case PIXEL_8BPP_GRAYSCALE:
			image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
			copySamples(image.getRaster(), 1, 8);
			return image;
		case PIXEL_16BPP_GRAYSCALE:
			image = new BufferedImage(width, height, BufferedImage.TYPE_USHORT_GRAY);
			copySamples(image.getRaster(), 1, 16);
			return image;
		case PIXEL_48BPP_BGR:
		case PIXEL_64BPP_BGRA: {
			boolean alpha = pixelFormat == PixelFormat.PIXEL_64BPP_BGRA;
			// Not premultiplied, so the 16-bit samples are copied unchanged.
			ColorModel model = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), alpha, false,
					alpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
			image = new BufferedImage(model, model.createCompatibleWritableRaster(width, height), false, null);
			copySamples(image.getRaster(), alpha ? 4 : 3, 16);
			return image;
		}
		default:
			// 24 and 32bpp BGR(A), CMYK and grey with alpha go through 8-bit ARGB; CMYK is
			// converted to RGB.
			boolean alpha = PixelFormatUtilities.hasAlpha(pixelFormat);
			image = new BufferedImage(width, height, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			int[] line = new int[width];
			for (int y = 0; y < height; y++) {
				byte[] src = row(y);
				for (int x = 0; x < width; x++)
					line[x] = getArgb(src, x);
				image.setRGB(0, y, width, 1, line, 0, width);
			}
			return image;
		}
	}

	/** Copies rows between this image and a raster whose bands are R, G, B (A) or one index/grey band. */
	private void copySamples(WritableRaster raster, int bands, int bits) {
		for (int y = 0; y < height; y++) {
			byte[] src = row(y);
			for (int x = 0; x < width; x++)
				for (int band = 0; band < bands; band++)
					raster.setSample(x, y, band, getSample(src, x, rgbToBgr(band, bands), bits));
		}
	}

	private void pasteSamples(Raster raster, int bands, int bits) {
		for (int y = 0; y < height; y++) {
			byte[] dst = row(y);
			for (int x = 0; x < width; x++)
				for (int band = 0; band < bands; band++)
					setSample(dst, x, rgbToBgr(band, bands), bits, raster.getSample(x, y, band));
		}
	}

	/** Raster band order R, G, B, A to the byte order B, G, R, A (CMYK keeps its order). */
	private int rgbToBgr(int band, int bands) {
		// With 3 or 4 bands, 0→2, 1→1, 2→0 and alpha 3 stays 3; one or two bands (grey, grey with
		// alpha) keep their order.
		return bands >= 3 && band < 3 && pixelFormat != PixelFormat.PIXEL_32BPP_CMYK ? 2 - band : band;
	}

	/** @return sample number i (of bits bits) of pixel x. */
	private int getSample(byte[] line, int x, int i, int bits) {
		int pixelBits = getColorDepth();
		switch (bits) {
		case 1:
			// Pixel 10 is bit 7-2 = 5 of byte 1.
			return (line[x >> 3] >> (7 - (x & 7))) & 1;
		case 4:
			// Even pixels are the high nibble.
			return (line[x >> 1] >> ((x & 1) == 0 ? 4 : 0)) & 15;
		case 8:
			return line[x * pixelBits / 8 + i] & 0xff;
		default:
			int offset = x * pixelBits / 8 + i * 2;
			// Little-endian: the low byte comes first.
			return (line[offset] & 0xff) | ((line[offset + 1] & 0xff) << 8);
		}
	}

	private void setSample(byte[] line, int x, int i, int bits, int value) {
		int pixelBits = getColorDepth();
		switch (bits) {
		case 1:
			// Clears the pixel's bit before setting it, so the other pixels in the byte are kept.
			line[x >> 3] = (byte) ((line[x >> 3] & ~(0x80 >> (x & 7))) | ((value & 1) << (7 - (x & 7))));
			break;
		case 4:
			int shift = (x & 1) == 0 ? 4 : 0;
			// Clears the nibble first, keeping the neighbouring pixel.
			line[x >> 1] = (byte) ((line[x >> 1] & ~(15 << shift)) | ((value & 15) << shift));
			break;
		case 8:
			line[x * pixelBits / 8 + i] = (byte) value;
			break;
		default:
			int offset = x * pixelBits / 8 + i * 2;
			line[offset] = (byte) value;
			line[offset + 1] = (byte) (value >> 8);
			break;
		}
	}

	/** @return pixel x of the row as 0xAARRGGBB (16-bit samples: their high byte). */
	private int getArgb(byte[] line, int x) {
		switch (pixelFormat) {
		case PIXEL_1BPP_INDEXED:
		case PIXEL_4BPP_INDEXED:
		case PIXEL_8BPP_INDEXED:
			Color c = palette.getEntry(getSample(line, x, 0, getColorDepth()));
			return argb(c.getA(), c.getR(), c.getG(), c.getB());
		case PIXEL_8BPP_GRAYSCALE:
			int v = line[x] & 0xff;
			return argb(255, v, v, v);
		case PIXEL_16BPP_GRAYSCALE:
			// The high byte of the little-endian sample.
			v = line[x * 2 + 1] & 0xff;
			return argb(255, v, v, v);
		case PIXEL_16BPP_GRAYSCALE_ALPHA:
			v = line[x * 2] & 0xff;
			// Grey with alpha is stored as a grey byte then an alpha byte.
			return argb(line[x * 2 + 1], v, v, v);
		case PIXEL_24BPP_BGR:
			return argb(255, line[x * 3 + 2], line[x * 3 + 1], line[x * 3]);
		case PIXEL_32BPP_BGR:
			return argb(255, line[x * 4 + 2], line[x * 4 + 1], line[x * 4]);
		case PIXEL_32BPP_BGRA:
			return argb(line[x * 4 + 3], line[x * 4 + 2], line[x * 4 + 1], line[x * 4]);
		case PIXEL_32BPP_CMYK:
			c = new CmykColor(line[x * 4] & 0xff, line[x * 4 + 1] & 0xff, line[x * 4 + 2] & 0xff,
					line[x * 4 + 3] & 0xff).getRgb();
			return argb(255, c.getR(), c.getG(), c.getB());
		case PIXEL_48BPP_BGR:
			// High bytes of B, G and R are at offsets 1, 3 and 5.
			return argb(255, line[x * 6 + 5], line[x * 6 + 3], line[x * 6 + 1]);
		default:
			// Only 64bpp BGRA reaches here; alpha's high byte is at offset 7.
			return argb(line[x * 8 + 7], line[x * 8 + 5], line[x * 8 + 3], line[x * 8 + 1]);
		}
	}

	private static int argb(int a, int r, int g, int b) {
		// Masking lets signed bytes be passed in: -1 becomes 255.
		return ((a & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
	}

	/**
	 * @return an image holding a copy of the pixels: INT_ARGB and other images with
	 *         alpha become 32bpp BGRA, RGB 24bpp BGR, BYTE_GRAY 8bpp grey,
	 *         USHORT_GRAY 16bpp grey, indexed images 1/4/8bpp indexed with their palette.
	 */
	public static AtalaImage fromBufferedImage(BufferedImage image) {
		// Empty until copyFrom calls init with the decoded size and format.
		AtalaImage result = new AtalaImage();
		result.copyFrom(image);
		return result;
	}

	private void copyFrom(BufferedImage image) {
		ColorModel model = image.getColorModel();
		Raster raster = image.getRaster();
		int w = image.getWidth();
		int h = image.getHeight();
		int colorSpace = model.getColorSpace().getType();
		int components = model.getNumComponents();
		boolean wide = model.getTransferType() == DataBuffer.TYPE_USHORT;
		// Palettes deeper than 8 bits fall through to the ARGB copy at the end.
		if (model instanceof IndexColorModel && model.getPixelSize() <= 8) {
			IndexColorModel indexed = (IndexColorModel) model;
			// 2 and 3 bit indexes are widened to 4bpp storage.
			int bits = model.getPixelSize() == 1 ? 1 : model.getPixelSize() <= 4 ? 4 : 8;
			init(w, h, PixelFormatUtilities.pixelFormatFromBitsPerPixel(bits));
			// The palette has the map size, which may be smaller than 2^bits.
			palette = new Palette(indexed.getMapSize());
			for (int i = 0; i < indexed.getMapSize(); i++)
				palette.setEntry(i, Color.FromARGB(indexed.getRGB(i)));
			pasteSamples(raster, 1, bits);
		} else if (model instanceof ComponentColorModel && colorSpace == ColorSpace.TYPE_GRAY && components == 1) {
			init(w, h, wide ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE);
			pasteSamples(raster, 1, wide ? 16 : 8);
		} else if (model instanceof ComponentColorModel && colorSpace == ColorSpace.TYPE_GRAY && !wide) {
			init(w, h, PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA);
			pasteSamples(raster, 2, 8);
		} else if (model instanceof ComponentColorModel && colorSpace == ColorSpace.TYPE_CMYK && components == 4
				&& !wide) {
			init(w, h, PixelFormat.PIXEL_32BPP_CMYK);
			// CMYK samples are kept as they are, not converted.
			pasteSamples(raster, 4, 8);
		} else if (model instanceof ComponentColorModel && colorSpace == ColorSpace.TYPE_RGB && wide) {
			// 16-bit RGB keeps all 16 bits; everything else below is cut to 8.
			init(w, h, model.hasAlpha() ? PixelFormat.PIXEL_64BPP_BGRA : PixelFormat.PIXEL_48BPP_BGR);
			pasteSamples(raster, model.hasAlpha() ? 4 : 3, 16);
		} else {
			init(w, h, model.hasAlpha() ? PixelFormat.PIXEL_32BPP_BGRA : PixelFormat.PIXEL_24BPP_BGR);
			int bytes = getColorDepth() / 8;
			int[] line = new int[w];
			for (int y = 0; y < h; y++) {
				// getRGB converts any colour model to sRGB 0xAARRGGBB.
				image.getRGB(0, y, w, 1, line, 0, w);
				byte[] dst = row(y);
				for (int x = 0; x < w; x++) {
					// Stored low byte first, which puts B, G, R, A in memory order.
					dst[x * bytes] = (byte) line[x];
					dst[x * bytes + 1] = (byte) (line[x] >> 8);
					dst[x * bytes + 2] = (byte) (line[x] >> 16);
					if (bytes == 4)
						dst[x * bytes + 3] = (byte) (line[x] >>> 24);
				}
			}
		}
	}

	/**
	 * The format change behind {@link AtalaImage#getChangedPixelFormat}: each pixel
	 * is read as ARGB and written in the target format. Grey targets take the luma;
	 * 1bpp is a threshold at 128 with a black and white palette; 4 and 8bpp indexed
	 * take the nearest entry of a grey palette. Alpha is dropped where the target
	 * has none.
	 */
	private static class Changer extends PixelFormatChanger {
		@Override
		protected AtalaImage lowLevelChangePixelFormat(AtalaImage image, PixelFormat format, ColorProfile profile) {
			AtalaImage result = new AtalaImage(image.width, image.height, format);
			// The profile is kept only between RGB formats.
			if (PixelFormatUtilities.isRGBColor(format) && PixelFormatUtilities.isRGBColor(image.pixelFormat))
				result.colorProfile = profile;
			int[] grayIndex = null;
			if (PixelFormatUtilities.isColorMapped(format)) {
				// The indexes for all 256 luma values are found once per image, not per pixel.
				grayIndex = new int[256];
				for (int v = 0; v < 256; v++)
					grayIndex[v] = format == PixelFormat.PIXEL_1BPP_INDEXED ? v >> 7
							: result.palette.getClosestPaletteIndex(new Color(v, v, v));
			}
			for (int y = 0; y < image.height; y++) {
				byte[] src = image.row(y);
				byte[] dst = result.row(y);
				for (int x = 0; x < image.width; x++)
					result.setArgb(dst, x, image.getArgb(src, x), grayIndex);
			}
			return result;
		}
	}

	private void setArgb(byte[] line, int x, int argb, int[] grayIndex) {
		int a = argb >>> 24;
		int r = (argb >> 16) & 0xff;
		int g = (argb >> 8) & 0xff;
		int b = argb & 0xff;
		// Rounded luma weights 0.299, 0.587 and 0.114: pure red 255 gives (76245+500)/1000 = 76.
		int luma = (299 * r + 587 * g + 114 * b + 500) / 1000;
		switch (pixelFormat) {
		case PIXEL_1BPP_INDEXED:
		case PIXEL_4BPP_INDEXED:
		case PIXEL_8BPP_INDEXED:
			setSample(line, x, 0, getColorDepth(), grayIndex[luma]);
			break;
		case PIXEL_8BPP_GRAYSCALE:
			line[x] = (byte) luma;
			break;
		case PIXEL_16BPP_GRAYSCALE:
			// Multiplying by 257 maps 255 to 65535.
			setSample(line, x, 0, 16, luma * 257);
			break;
		case PIXEL_16BPP_GRAYSCALE_ALPHA:
			line[x * 2] = (byte) luma;
			line[x * 2 + 1] = (byte) a;
			break;
		case PIXEL_32BPP_CMYK:
			// Alpha is dropped in CMYK.
			CmykColor cmyk = new CmykColor(new Color(r, g, b));
			line[x * 4] = (byte) cmyk.getC();
			line[x * 4 + 1] = (byte) cmyk.getM();
			line[x * 4 + 2] = (byte) cmyk.getY();
			line[x * 4 + 3] = (byte) cmyk.getK();
			break;
		default:
			int bits = PixelFormatUtilities.bitsPerChannel(pixelFormat);
			// 8 to 16 bits: 0x80 * 257 = 0x8080.
			int scale = bits == 16 ? 257 : 1;
			setSample(line, x, 0, bits, b * scale);
			setSample(line, x, 1, bits, g * scale);
			setSample(line, x, 2, bits, r * scale);
			// Formats without alpha keep the zero their fresh memory starts with.
			if (PixelFormatUtilities.hasAlpha(pixelFormat))
				setSample(line, x, 3, bits, a * scale);
			break;
		}
	}
}
