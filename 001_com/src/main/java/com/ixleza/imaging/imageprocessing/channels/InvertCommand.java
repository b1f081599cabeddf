package com.ixleza.imaging.imageprocessing.channels;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Inverts an image in place: 1bpp bits are flipped, colour and grey samples
 * become their complement; alpha and the palette are kept.
 */
public class InvertCommand extends ImageCommand {
	private static final PixelFormat[] SUPPORTED = {PixelFormat.PIXEL_1BPP_INDEXED,
			PixelFormat.PIXEL_8BPP_GRAYSCALE, PixelFormat.PIXEL_16BPP_GRAYSCALE,
			PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, PixelFormat.PIXEL_24BPP_BGR, PixelFormat.PIXEL_32BPP_BGR,
			PixelFormat.PIXEL_32BPP_BGRA, PixelFormat.PIXEL_32BPP_CMYK, PixelFormat.PIXEL_48BPP_BGR,
			PixelFormat.PIXEL_64BPP_BGRA};

	public InvertCommand() {
	}

	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		return SUPPORTED;
	}

	@Override
	protected AtalaImage constructFinalImage(AtalaImage source) {
		// The destination is the source itself, so the image is inverted in place and apply
		// returns the input image.
		return source;
	}

	@Override
	protected AtalaImage performActualCommand(AtalaImage source, AtalaImage dest, Rectangle rect,
			AtomicReference<ImageResults> results) {
		PixelFormat format = source.getPixelFormat();
		int bits = PixelFormatUtilities.bitsPerPixel(format);
		int rowBytes = PixelFormatUtilities.paddedRowWidth(bits, source.getWidth(), 1);
		// bytes of a pixel that stay: alpha, and the unused fourth byte of 32bpp BGR
		int pixelBytes = Math.max(1, bits / 8);
		// Bytes from keptFrom on are kept. 32bpp BGRA has 4 bytes per pixel and keptFrom 3, so
		// bytes 0 to 2 are inverted and byte 3 is kept; 64bpp BGRA inverts bytes 0 to 5. 1bpp
		// counts as 1 byte with none kept, so every byte is flipped.
		int keptFrom = pixelBytes;
		if (format == PixelFormat.PIXEL_32BPP_BGR || format == PixelFormat.PIXEL_32BPP_BGRA)
			keptFrom = 3;
		else if (format == PixelFormat.PIXEL_64BPP_BGRA)
			keptFrom = 6;
		else if (format == PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA)
			keptFrom = 1;
		PixelAccessor accessor = source.getPixelMemory().acquirePixelAccessor();
		try {
			for (int y = 0; y < source.getHeight(); y++) {
				byte[] row = accessor.getScanline(y);
				// i % pixelBytes is the byte's place within its pixel.
				for (int i = 0; i < rowBytes; i++)
					if (i % pixelBytes < keptFrom)
						row[i] = (byte) ~row[i];
			}
		} finally {
			// Released in finally so the accessor is given back even if a row throws.
			accessor.release();
		}
		// null makes apply use dest, which here is the source.
		return null;
	}
}
