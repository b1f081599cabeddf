package com.ixleza.pdfdoc.generating.shapes;

/**
 * Which lines a table draws around and between its cells.
 */
public enum PdfTableBorderStyle {
	/** No lines. */
	NONE,
	/** A rectangle around the table. */
	OUTLINE,
	/** The outline plus lines between the rows and between the columns. */
	GRID
}
