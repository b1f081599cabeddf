package com.ixleza.pdfdoc.generating.shapes;

import java.io.Serializable;

/**
 * A column of a table: the key of its value in a row (map key or accessor name),
 * shown as the column heading.
 */
public class PdfTableColumn implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String key;
	private final double width;

	public PdfTableColumn(String key) {
		this(key, 0);
	}

	/**
	 * Package-private: only the collection sets a width, by making a new column.
	 */
	PdfTableColumn(String key, double width) {
		this.key = key;
		this.width = width;
	}

	public final String getKey() {
		return key;
	}

	/**
	 * The heading is the key itself.
	 */
	public final String getDisplayText() {
		return key;
	}

	/**
	 * The width in points; 0 until the table has laid out its columns.
	 */
	public final double getWidth() {
		return width;
	}
}
