package com.ixleza.imaging.memory;

import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;

/** The pixels of an image: height rows of stride bytes each, top-down. */
public class PixelMemory {
	private final int width;
	private final int height;
	private final int stride;
	private final PixelFormat pixelFormat;
	/**
	 * This is package-private so PixelAccessor can hand out rows. Each row is its own array of
	 * stride bytes.
	 */
	final byte[][] rows;

	public PixelMemory(int width, int height, PixelFormat pixelFormat) {
		this.width = width;
		this.height = height;
		this.pixelFormat = pixelFormat;
		this.stride = PixelFormatUtilities.rowStride(pixelFormat, width);
		// Java zero-fills every row. A height of 0 gives no rows.
		this.rows = new byte[height][stride];
	}

	/** @return an accessor to the rows; hand it back with {@link PixelAccessor#release()}. */
	public PixelAccessor acquirePixelAccessor() {
		// Each call makes a new accessor over the same rows. Accessors that are out at the same
		// time share the pixels.
		return new PixelAccessor(this);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getStride() {
		return stride;
	}

	public PixelFormat getPixelFormat() {
		return pixelFormat;
	}
}
