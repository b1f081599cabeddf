package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.Arrays;

/**
 * The lines of a table: its outline (render) and, in the grid style, the lines
 * between its rows.
 */
public class PdfTableGridLines implements PdfRenderable {
	private final PdfTableColumnCollection columns;
	private final PdfTableBorderStyle style;
	private final PdfBounds bounds;
	private final PdfColor color;
	private final double lineWidth;
	private String name;

	public PdfTableGridLines(PdfTableColumnCollection columns, PdfTableBorderStyle style, PdfBounds bounds, PdfColor color, double lineWidth) {
		this.columns = columns;
		this.style = style;
		this.bounds = bounds;
		this.color = color;
		this.lineWidth = lineWidth;
	}

	/**
	 * The line along the top of the first row.
	 */
	public void drawTopGridLine(PdfPageRenderer target, TableRow row) {
		if (style == PdfTableBorderStyle.GRID) {
			// Drawn wherever the row is, including at the table's top edge.
			drawLine(target, row.getLocation().getY());
		}
	}

	/**
	 * The line between the row and the one above it (none above the first row).
	 */
	public void drawRowHorizontalGridLines(PdfPageRenderer target, TableRow row) {
		// A row at the top of the bounds is skipped because the outline already draws that line.
		if (style == PdfTableBorderStyle.GRID && row.getLocation().getY() < bounds.getTop()) {
			drawLine(target, row.getLocation().getY());
		}
	}

	/**
	 * The line along the bottom of the last row.
	 */
	public void drawBottomGridLine(PdfPageRenderer target, TableRow row) {
		if (style == PdfTableBorderStyle.GRID) {
			// Location is the row's top edge, so its bottom edge is y minus the height.
			drawLine(target, row.getLocation().getY() - row.getHeight());
		}
	}

	/**
	 * Draws the rectangle of the bounds, unless the style is NONE.
	 */
	@Override
	public void render(PdfPageRenderer target) {
		// OUTLINE and GRID both draw the outline; the lines between rows are drawn by the methods
		// above.
		if (style == PdfTableBorderStyle.NONE) {
			return;
		}
		PdfDrawingSurface surface = target.getDrawingSurface();
		surface.begin();
		surface.addRect(bounds);
		surface.stroke(new PdfLineStyle(lineWidth), color);
		surface.end();
	}

	private void drawLine(PdfPageRenderer target, double y) {
		PdfDrawingSurface surface = target.getDrawingSurface();
		surface.begin();
		// The line spans the sum of the column widths rather than the width of the bounds. Columns
		// that have not been laid out add 0 to that sum.
		surface.addPath(Arrays.asList(PdfPathOperation.moveTo(bounds.getLeft(), y),
				PdfPathOperation.lineTo(bounds.getLeft() + columns.totalColumnWidths(), y)));
		surface.stroke(new PdfLineStyle(lineWidth), color);
		surface.end();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
}
