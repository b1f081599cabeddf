package com.ixleza.imaging.codec.pdf;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.DecodeFilter;
import com.ixleza.pdfdoc.midlevel.PdfCodecFactory;
import com.ixleza.pdfdoc.midlevel.PushStage;
import com.ixleza.products.AtalaInternal;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.Deflater;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * The encoders of the filters an image is written with: Flate
 * (java.util.zip), DCT (the javax.imageio JPEG writer at the image's JPEG
 * quality) and CCITT Group 4 (the one strip the javax.imageio TIFF writer
 * makes of the rows, 0 bits white).
 */
@AtalaInternal
public class ImageCodecFactory implements PdfCodecFactory {
	private final PdfImage image;

	public ImageCodecFactory(PdfImage image) {
		this.image = image;
	}

	public PushStage createEncoder(DecodeFilter filter, Object decodeParms) {
		return createEncoder(filter, image.getWidth(), image.getHeight(), image.getColorSpace(), image.getJpegQuality());
	}

	/** The encoder of the filter for the data of a width x height image in the colour space. */
	public static PushStage createEncoder(DecodeFilter filter, final int width, final int height, ColorspaceType colorSpace,
			final int jpegQuality) {
		final int components = colorSpace == ColorspaceType.DEVICE_CMYK ? 4 : colorSpace == ColorspaceType.DEVICE_RGB ? 3 : 1;
		switch (filter) {
		case FLATE_DECODE:
			return new FlateStage();
		case DCT_DECODE:
			return new WholeDataStage() {
				@Override
				protected byte[] encode(byte[] data) throws IOException {
					return jpeg(data, width, height, components, jpegQuality);
				}
			};
		case CCITT_FAX_DECODE:
			return new WholeDataStage() {
				@Override
				protected byte[] encode(byte[] data) throws IOException {
					return group4(data, width, height);
				}
			};
		default:
			throw new PdfException("No encoder for " + filter);
		}
	}

	static byte[] jpeg(byte[] data, int width, int height, int components, int quality) throws IOException {
		int[] bands = new int[components];
		for (int i = 0; i < components; i++) {
			bands[i] = i;
		}
		WritableRaster raster = Raster.createInterleavedRaster(new DataBufferByte(data, data.length), width, height,
				width * components, components, bands, null);
		IIOImage pixels;
		if (components == 4) {
			// CMYK: the samples as they are, no colour conversion
			pixels = new IIOImage(raster, null, null);
		} else {
			ColorSpace cs = ColorSpace.getInstance(components == 1 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
			pixels = new IIOImage(new BufferedImage(new ComponentColorModel(cs, false, false, Transparency.OPAQUE,
					DataBuffer.TYPE_BYTE), raster, false, null), null, null);
		}
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		try {
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(quality / 100f);
			return write(writer, pixels, param);
		} finally {
			writer.dispose();
		}
	}

	static byte[] group4(byte[] data, int width, int height) throws IOException {
		IndexColorModel whiteIsZero = new IndexColorModel(1, 2, new byte[] { -1, 0 }, new byte[] { -1, 0 },
				new byte[] { -1, 0 });
		BufferedImage bits = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY, whiteIsZero);
		byte[] rows = ((DataBufferByte) bits.getRaster().getDataBuffer()).getData();
		System.arraycopy(data, 0, rows, 0, Math.min(data.length, rows.length));
		byte[] tiff;
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try {
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionType("CCITT T.6");
			IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(bits), param);
			TIFFDirectory ifd = TIFFDirectory.createFromMetadata(metadata);
			// one strip: Group 4 codes each row against the one above it
			ifd.addTIFFField(new TIFFField(BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_ROWS_PER_STRIP), height));
			tiff = write(writer, new IIOImage(bits, null, ifd.getAsMetadata()), param);
		} finally {
			writer.dispose();
		}
		ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
		try {
			reader.setInput(new MemoryCacheImageInputStream(new ByteArrayInputStream(tiff)));
			TIFFDirectory ifd = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
			int offset = (int) ifd.getTIFFField(BaselineTIFFTagSet.TAG_STRIP_OFFSETS).getAsLong(0);
			int length = (int) ifd.getTIFFField(BaselineTIFFTagSet.TAG_STRIP_BYTE_COUNTS).getAsLong(0);
			return Arrays.copyOfRange(tiff, offset, offset + length);
		} finally {
			reader.dispose();
		}
	}

	private static byte[] write(ImageWriter writer, IIOImage pixels, ImageWriteParam param) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageOutputStream ios = new MemoryCacheImageOutputStream(out);
		writer.setOutput(ios);
		writer.write(null, pixels, param);
		ios.close();
		return out.toByteArray();
	}

	/** Deflates what is pushed into it as it comes. */
	private static class FlateStage extends PushStage {
		private final Deflater deflater = new Deflater();
		private final byte[] buffer = new byte[4096];

		@Override
		protected void onBegin() {
			deflater.reset();
		}

		@Override
		protected int onPush(byte[] b, int off, int len) throws IOException {
			deflater.setInput(b, off, len);
			return drain();
		}

		@Override
		protected long onEnd() {
			deflater.finish();
			try {
				return drain();
			} catch (IOException e) {
				throw new PdfException(e.getMessage());
			}
		}

		private int drain() throws IOException {
			int total = 0;
			int n;
			while ((n = deflater.deflate(buffer)) > 0) {
				getNext().push(buffer, 0, n);
				total += n;
			}
			return total;
		}

		@Override
		protected boolean onReset() {
			deflater.reset();
			return true;
		}
	}

	/** Collects all the data, then pushes on its encoding. */
	private abstract static class WholeDataStage extends PushStage {
		private final ByteArrayOutputStream data = new ByteArrayOutputStream();

		protected abstract byte[] encode(byte[] data) throws IOException;

		@Override
		protected void onBegin() {
			data.reset();
		}

		@Override
		protected int onPush(byte[] b, int off, int len) {
			data.write(b, off, len);
			return len;
		}

		@Override
		protected long onEnd() {
			try {
				return getNext().push(encode(data.toByteArray()));
			} catch (IOException e) {
				throw new PdfException(e.getMessage());
			}
		}

		@Override
		protected boolean onReset() {
			data.reset();
			return true;
		}
	}
}
