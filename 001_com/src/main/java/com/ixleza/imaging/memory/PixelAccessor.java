package com.ixleza.imaging.memory;

/** Row access into a {@link PixelMemory}, from acquirePixelAccessor() until release(). */
public class PixelAccessor {
	private PixelMemory memory;

	/**
	 * PixelMemory.acquirePixelAccessor calls this package-private constructor.
	 */
	PixelAccessor(PixelMemory memory) {
		this.memory = memory;
	}

	/** @return a copy of the row (stride bytes); changing it leaves the image as it is. */
	public byte[] getReadOnlyScanline(int row) {
		// The clone means edits to the returned array never reach the image.
		return memory.rows[row].clone();
	}

	/** @return the row itself (stride bytes); changes go into the image. */
	public byte[] getScanline(int row) {
		return memory.rows[row];
	}

	/** Hands the accessor back; it can't be used afterwards. */
	public void release() {
		// After release, both scanline methods throw NullPointerException.
		memory = null;
	}
}
