package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontMetrics;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One row of a table: the text of its cells, wrapped to the column widths less the
 * padding, from the row's top left corner (its location) down; in the grid style
 * also the lines between its cells. Its columns span the total width.
 */
public class TableRow implements PdfRenderable {
	private final PdfTable table;
	private final PdfFontManager fontManager;
	private String fontName;
	private double fontSize;
	private PdfTableColumnCollection columns;
	private Object[] rowData;
	private PdfTableBorderStyle borderStyle;
	private double borderWidth;
	private PdfColor borderColor;
	private double textPaddingLeft;
	private double textPaddingRight;
	private double height;
	private PdfPoint location;
	private String name;

	public TableRow(PdfTable table, double totalWidth, String fontName, double fontSize, PdfFontManager fontManager) {
		this.table = table;
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.fontManager = fontManager;
	}

	@Override
	public void render(PdfPageRenderer target) {
		// The name is mapped through the table before the font manager is asked, and the same name
		// is given to each text line.
		String font = table.getResourceName(getFontName());
		PdfFontMetrics metrics = fontManager.get(font).getMetrics();
		double lineHeight = table.getLineHeight();
		// Metrics are in thousandths of the font size. For example, a descent of -200 at size 10
		// gives -2 points.
		double descent = metrics.getDescent() * getFontSize() / 1000;
		double left = getLocation().getX();
		for (int i = 0; i < columns.size(); i++) {
			double width = columns.get(i).getWidth();
			// rowData needs at least as many entries as there are columns. A null cell shows as
			// empty.
			String text = rowData[i] == null ? "" : rowData[i].toString();
			// Every column starts again from the row's top.
			double baseline = getLocation().getY() - lineHeight - descent;
			// Text wraps within the column width less both paddings. For example, 100 with
			// paddings 4 and 4 gives 92.
			for (String line : wrap(text, width - getTextPaddingLeft() - getTextPaddingRight(), metrics)) {
				new PdfTextLine(font, getFontSize(), line, new PdfPoint(left + getTextPaddingLeft(), baseline)).render(target);
				baseline -= lineHeight;
			}
			left += width;
			// Drawn at each column's right edge except the last, which the outline covers.
			if (borderStyle == PdfTableBorderStyle.GRID && i + 1 < columns.size()) {
				PdfDrawingSurface surface = target.getDrawingSurface();
				surface.begin();
				surface.addPath(Arrays.asList(PdfPathOperation.moveTo(left, getLocation().getY()),
						PdfPathOperation.lineTo(left, getLocation().getY() - getHeight())));
				surface.stroke(new PdfLineStyle(borderWidth), borderColor);
				surface.end();
			}
		}
	}

	/**
	 * The lines of the text: one per line break, each broken between words where it
	 * is wider than the width.
	 */
	private List<String> wrap(String text, double width, PdfFontMetrics metrics) {
		List<String> lines = new ArrayList<String>();
		// The limit of -1 keeps empty pieces. So "a\n" gives two lines, the second empty, and
		// empty text still gives one empty line.
		for (String paragraph : text.split("\n", -1)) {
			String line = null;
			for (String word : paragraph.split(" ", -1)) {
				if (line == null) {
					line = word;
				} else if (metrics.measureText(getFontSize(), line + " " + word).getX() > width) {
					lines.add(line);
					line = word;
				} else {
					// Runs of spaces give empty words, so their spacing is kept inside a line.
					line = line + " " + word;
				}
			}
			lines.add(line);
		}
		return lines;
	}

	public final PdfTableColumnCollection getColumns() {
		return columns;
	}

	public final void setColumns(PdfTableColumnCollection value) {
		columns = value;
	}

	public final void setRowData(Object[] value) {
		rowData = value;
	}

	public final void setBorderStyle(PdfTableBorderStyle value) {
		borderStyle = value;
	}

	public final void setBorderWidth(double value) {
		borderWidth = value;
	}

	public final void setBorderColor(PdfColor value) {
		borderColor = value;
	}

	public final double getTextPaddingLeft() {
		return textPaddingLeft;
	}

	public final void setTextPaddingLeft(double value) {
		textPaddingLeft = value;
	}

	public final double getTextPaddingRight() {
		return textPaddingRight;
	}

	public final void setTextPaddingRight(double value) {
		textPaddingRight = value;
	}

	public final double getHeight() {
		return height;
	}

	public final void setHeight(double value) {
		height = value;
	}

	/**
	 * The top left corner of the row.
	 */
	public final PdfPoint getLocation() {
		return location;
	}

	public final void setLocation(PdfPoint value) {
		location = value;
	}

	public final String getFontName() {
		return fontName;
	}

	public final void setFontName(String value) {
		fontName = value;
	}

	public final double getFontSize() {
		return fontSize;
	}

	public final void setFontSize(double value) {
		fontSize = value;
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
