package com.ixleza.pdfdoc.generating.shapes;

import java.util.ArrayList;

/**
 * The columns of a table.
 */
public class PdfTableColumnCollection extends ArrayList<PdfTableColumn> {
	private static final long serialVersionUID = 1L;

	/**
	 * The columns laid out side by side, sharing the total width equally.
	 */
	public PdfTableColumnCollection calculateColumnWidths(double totalWidth) {
		// Returns new columns and leaves this collection unchanged. For example, 300 points over 4
		// columns gives 75 each. An empty collection gives an empty result, and the division never
		// runs.
		PdfTableColumnCollection result = new PdfTableColumnCollection();
		for (PdfTableColumn column : this) {
			result.add(new PdfTableColumn(column.getKey(), totalWidth / size()));
		}
		return result;
	}

	public double totalColumnWidths() {
		double total = 0;
		for (PdfTableColumn column : this) {
			total += column.getWidth();
		}
		return total;
	}
}
