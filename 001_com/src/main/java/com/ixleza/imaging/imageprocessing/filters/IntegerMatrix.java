package com.ixleza.imaging.imageprocessing.filters;

/**
 * A matrix of integers with a number of columns and rows, stored row by row.
 */
public class IntegerMatrix {
	private final int columns;
	private final int rows;
	private final int[] values;

	/**
	 * Initializes a new matrix.
	 * @param columns Number of columns.
	 * @param rows Number of rows.
	 * @param values The values, row by row (columns x rows of them).
	 */
	public IntegerMatrix(int columns, int rows, int[] values) {
		// Zero columns or rows are allowed, with an empty array.
		if (columns < 0 || rows < 0 || values == null || values.length != columns * rows)
			throw new IllegalArgumentException("values must hold columns x rows entries");
		this.columns = columns;
		this.rows = rows;
		// Cloned so later changes to the caller's array do not change the matrix.
		this.values = values.clone();
	}
	/**
	 * Gets the number of columns.
	 */
	public int getColumns() {
		return columns;
	}
	/**
	 * Gets the number of rows.
	 */
	public int getRows() {
		return rows;
	}
	/**
	 * Gets the value at a column and row.
	 */
	public int get(int column, int row) {
		// Row by row: in a 3-column matrix, column 1 of row 2 is values[7].
		return values[row * columns + column];
	}
}
