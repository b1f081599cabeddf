package com.ixleza.imaging.internals;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Common methods of the morphological operations on 1-bit images. A set bit
 * is foreground, a clear bit and anything outside the image is background.
 */
public class MorphoHelpers {
	/**
	 * A structuring element: a mask, its size and its centre. The entries that
	 * are not 0 are the pixels it looks at.
	 */
	public class MatrixRec {
		private final IntegerMatrix matrix;
		private final int nx;
		/** Number of rows. */
		public final int ny;
		private final int cx;
		private final int cy;

		/**
		 * cols and rows are kept as given, and fits reads the matrix at every column below cols
		 * and every row below rows. They must not exceed the matrix's own size. As an inner class
		 * it is created through a MorphoHelpers instance.
		 */
		public MatrixRec(IntegerMatrix matrix, int cols, int rows, int cx, int cy) {
			this.matrix = matrix;
			this.nx = cols;
			this.ny = rows;
			this.cx = cx;
			this.cy = cy;
		}

		// every pixel under the mask is foreground (or, for foreground false, background)
		boolean fits(PixelWindow src, int x, int y, int w, int h, boolean foreground) {
			for (int j = 0; j < ny; j++) {
				// cx, cy is the mask cell placed on (x, y). A 3 x 3 mask centred at (1, 1) looks
				// at x - 1 to x + 1 and y - 1 to y + 1.
				int sy = y + j - cy;
				for (int i = 0; i < nx; i++) {
					// Cells of 0 are skipped, so a mask of only zeros fits everywhere.
					if (matrix.get(i, j) == 0)
						continue;
					int sx = x + i - cx;
					// Pixels outside w x h count as clear without reading the window, so a
					// foreground cell that reaches past the border never fits there.
					boolean set = sx >= 0 && sx < w && sy >= 0 && sy < h && src.getBit(sy, sx);
					if (set != foreground)
						return false;
				}
			}
			return true;
		}
	}

	/**
	 * Returns the mask, or throws if it is null.
	 * @throws IllegalArgumentException with the message if the mask is null.
	 */
	public static IntegerMatrix checkMask(IntegerMatrix mask, String message) {
		if (mask == null)
			throw new IllegalArgumentException(message);
		return mask;
	}

	/**
	 * Hit-or-miss transform: sets each destination pixel where the foreground
	 * element fits the foreground of the source and the background element
	 * fits its background, and clears the others.
	 * @param foreground Element matched against foreground pixels.
	 * @param background Element matched against background pixels.
	 * @param src Source window; pixel (0, 0) of the window is pixel (0, 0) of the destination.
	 * @param dst Destination (1 bit per pixel), at least w x h.
	 * @param w Width of the source area; columns outside it count as background.
	 * @param h Height of the source area; rows outside it count as background.
	 * @param progress Receives a call per row, or null.
	 * @param sender The command reported as the sender of the progress.
	 */
	public static void hitOrMiss(MatrixRec foreground, MatrixRec background, PixelWindow src, PixelAccessor dst,
			int w, int h, ProgressEventHandler progress, ImageCommand sender) {
		for (int y = 0; y < h; y++) {
			byte[] line = dst.getScanline(y);
			for (int x = 0; x < w; x++) {
				// Bits are MSB-first: x = 0 is bit 0x80 of byte 0, and x = 9 is bit 0x40 of byte
				// 1.
				int bit = 0x80 >> (x & 7);
				// The background element is tested only where the foreground one fits. Every bit
				// below w is written either way, so dst needs no clearing first; bits past w in
				// the last byte are left as they were.
				if (foreground.fits(src, x, y, w, h, true) && background.fits(src, x, y, w, h, false))
					line[x >> 3] |= bit;
				else
					line[x >> 3] &= ~bit;
			}
			// Reports rows done, from 1 to h.
			if (progress != null)
				progress.progress(sender, y + 1, h);
		}
	}
}
