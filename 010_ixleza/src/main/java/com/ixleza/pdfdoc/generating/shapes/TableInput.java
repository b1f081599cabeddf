package com.ixleza.pdfdoc.generating.shapes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows a table takes its data from, shared by the tables that continue it on
 * further pages.
 */
public class TableInput implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<Object> rows = new ArrayList<Object>();
	// the row handed out last
	private int current = -1;

	public void addRows(Iterable<?> newRows) {
		for (Object row : newRows) {
			rows.add(row);
		}
	}

	/**
	 * The next row. The first row a table asks for is the one handed out last, if it
	 * was not placed (the table before ran out of room there).
	 */
	public Object getNextRow(boolean first) {
		// Example with rows a, b, c: getNextRow(true) gives a and getNextRow(false) gives b. If
		// that table ends there, the next table's getNextRow(true) gives b again.
		if (!first || current < 0) {
			current++;
		}
		// Past the end this returns null, which looks the same as a null row in the data.
		return current < rows.size() ? rows.get(current) : null;
	}

	/**
	 * True while rows remain that have not been handed out.
	 */
	public boolean getHasMoreRows() {
		// Counts only rows not yet handed out. A row handed out but not placed makes this false
		// even though a following table would still get it.
		return current + 1 < rows.size();
	}
}
