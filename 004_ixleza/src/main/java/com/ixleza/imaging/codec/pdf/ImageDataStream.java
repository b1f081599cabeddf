package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.pdfdoc.midlevel.PullStage;
import com.ixleza.products.AtalaInternal;

/**
 * The pixels of an image in the order of a PDF image stream: rows without
 * their padding, RGB instead of BGR, 16-bit samples big-endian; 1, 4 and 8
 * bit rows and CMYK as they are.
 */
@AtalaInternal
public class ImageDataStream extends PullStage {
	private final AtalaImage image;
	private final byte[] row;
	private PixelAccessor accessor;
	private int y;
	private int pos;

	public ImageDataStream(AtalaImage image) {
		this.image = image;
		// Rows are packed to whole bytes with no padding. Width 21 at 1 bit gives (21 + 7) / 8 = 3
		// bytes.
		this.row = new byte[(image.getWidth() * PixelFormatUtilities.bitsPerPixel(image.getPixelFormat()) + 7) / 8];
		// pos at row.length makes the next pull fetch a row first.
		this.pos = row.length;
	}

	@Override
	protected int onPull() {
		if (pos == row.length) {
			if (y == image.getHeight()) {
				return -1;
			}
			if (accessor == null) {
				// The accessor is taken at the first pull and held until close().
				accessor = image.getPixelMemory().acquirePixelAccessor();
			}
			fillRow(accessor.getReadOnlyScanline(y++));
			pos = 0;
		}
		// & 0xff gives 0 to 255, so a data byte never reads as the -1 end mark.
		return row[pos++] & 0xff;
	}

	private void fillRow(byte[] line) {
		switch (image.getPixelFormat()) {
		case PIXEL_24BPP_BGR:
			// This swaps B and R in each 3-byte pixel. row.length is a multiple of 3 for this
			// format.
			for (int i = 0; i < row.length; i += 3) {
				row[i] = line[i + 2];
				row[i + 1] = line[i + 1];
				row[i + 2] = line[i];
			}
			break;
		case PIXEL_16BPP_GRAYSCALE:
			for (int i = 0; i < row.length; i += 2) {
				row[i] = line[i + 1];
				row[i + 1] = line[i];
			}
			break;
		default:
			System.arraycopy(line, 0, row, 0, row.length);
		}
	}

	@Override
	protected boolean onReset() {
		// The accessor is kept, and the rows are read again from the top.
		y = 0;
		pos = row.length;
		return true;
	}

	/** The rows come from the image: there is no stage before this one. */
	@Override
	protected void onWrap() {
		throw new IllegalStateException();
	}

	@Override
	protected void onBegin() {
	}

	@Override
	protected void onEnd() {
	}

	/** Gives the image's rows back. */
	public void close() {
		if (accessor != null) {
			accessor.release();
			accessor = null;
		}
	}
}
