package com.ixleza.imaging.internals;

import com.ixleza.imaging.memory.PixelAccessor;

import java.util.Arrays;

/**
 * A window on the rows of a source image, starting at pixel (x, y) and going
 * stepX pixels per column and stepY rows per row. It keeps the last
 * <code>lines</code> rows it read, so that filters that look at a few rows
 * at a time read each row once.
 */
public class PixelWindow {
	private final PixelAccessor accessor;
	private final int x;
	private final int y;
	private final int stepX;
	private final int stepY;
	private final byte[][] cache;
	private final int[] cachedRows;

	/**
	 * @param accessor Accessor of the source image.
	 * @param x Left column of the window in the image.
	 * @param y Top row of the window in the image.
	 * @param stepX Image columns per window column.
	 * @param stepY Image rows per window row.
	 * @param lines Number of rows to keep at a time.
	 */
	public PixelWindow(PixelAccessor accessor, int x, int y, int stepX, int stepY, int lines) {
		this.accessor = accessor;
		this.x = x;
		this.y = y;
		this.stepX = stepX;
		this.stepY = stepY;
		// Keeps at least one slot, even for lines of 0 or less.
		cache = new byte[Math.max(1, lines)][];
		cachedRows = new int[cache.length];
		// -1 marks an empty slot, since window rows start at 0.
		Arrays.fill(cachedRows, -1);
	}

	/**
	 * Gets a row of the window (read only).
	 * @param row Row of the window, from 0.
	 */
	public byte[] getLine(int row) {
		// Rows share slots modulo the slot count. With 3 slots, rows 0, 3 and 6 all use slot 0, so
		// jumping across more than lines rows reads rows again.
		int slot = row % cache.length;
		if (cachedRows[slot] != row) {
			// The image row is y + row * stepY: y = 10, stepY = 2, row 3 reads image row 16.
			cache[slot] = accessor.getReadOnlyScanline(y + row * stepY);
			cachedRows[slot] = row;
		}
		return cache[slot];
	}

	/**
	 * Gets an 8-bit sample (palette index or grey value) of the window.
	 */
	public int getByte(int row, int column) {
		// The image column is x + column * stepX.
		return getLine(row)[x + column * stepX] & 0xff;
	}

	/**
	 * Tells whether a pixel of a 1-bit window is set (rows are MSB-first).
	 */
	public boolean getBit(int row, int column) {
		// px is the image column; its bit is bit 7 - (px & 7) of byte px >> 3.
		int px = x + column * stepX;
		return (getLine(row)[px >> 3] & (0x80 >> (px & 7))) != 0;
	}
}
