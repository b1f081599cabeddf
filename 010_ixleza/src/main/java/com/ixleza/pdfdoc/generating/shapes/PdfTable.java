package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.ReflectionUtil;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfTable implements PdfRenderable, Serializable {
	private static final long serialVersionUID = 1L;

	@AtalaInternal
	public TableInput _tableInput = null;
	private double lineHeight = 0;
	private PdfTableColumnCollection columns = new PdfTableColumnCollection();
	private transient PdfFontManager fontManager = null;
	private java.util.HashMap<String, String> resourceNames = new java.util.HashMap<String, String>();

	private static final String[] strings;

	static {
		// Encoded string table, decoded with a repeating five-value XOR key
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			strings[index] = decode(encoded[index]);
		}
	}

	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
			case 0:
				key = 127;
				break;
			case 1:
				key = 112;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 13;
				break;
			default:
				key = 72;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars).intern();
	}

	private String lineSeparator = "\n";

	@AtalaInternal
	public java.util.ArrayList<TableRow> _filledRows = new ArrayList<TableRow>();
	private boolean filled = false;
	private PdfBounds bounds = PdfBounds.empty();

	

	public PdfTable(PdfBounds bounds, String fontName, double fontSize) {

		setBounds(bounds);

		setFontName(fontName);
		setFontSize(fontSize);

		setBorderStyle(PdfTableBorderStyle.NONE);
		setBorderWidth(0.1);
		setBorderColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));

		setShowColumnHeadingRow(true);

		validateFontSettings();

	}

	
	public PdfTable(PdfTable copyFrom) {

		setBounds(copyFrom.getBounds());

		setFontName(copyFrom.getFontName());
		setHeaderFontName(copyFrom.getHeaderFontName());
		setFontSize(copyFrom.getFontSize());

		getColumns().addAll(copyFrom.columns);

		setBorderColor(copyFrom.getBorderColor());
		setBorderStyle(copyFrom.getBorderStyle());
		setBorderWidth(copyFrom.getBorderWidth());

		setTextPaddingRight(copyFrom.getTextPaddingRight());
		setTextPaddingLeft(copyFrom.getTextPaddingLeft());
		setLineHeight(copyFrom.getLineHeight());
		setShowColumnHeadingRow(copyFrom.getShowColumnHeadingRow());

		validateFontSettings();

		_tableInput = copyFrom._tableInput;
	}

	private void validateBounds() {
		if (getBounds() == null) {
			throw new IllegalArgumentException(strings[6]);
		}
		if (getBounds().isEmpty()) {
			throw new IllegalArgumentException(strings[7]);
		}
		if (getBounds().getWidth() < 1.00d) {
			throw new IllegalArgumentException(strings[5]);
		}

	}

	/**
	 * Verifies that all required font settings have been specified
	 */
	private void validateFontSettings() {

		if (getFontName() == null || getFontName().length() == 0) {
			throw new IllegalArgumentException(strings[15]);
		}

		if (getFontSize() <= 0) {
			throw new IllegalArgumentException(strings[14]);
		}

	}

	public void fill(PdfFontManager fontManager) {

		if (fontManager == null) {
			throw new IllegalArgumentException(strings[3]);
		}

		if (_tableInput == null) {
			throw new IllegalArgumentException(strings[4]);
		}

		if (columns == null || columns.size() == 0) {
			throw new IllegalArgumentException(strings[2]);
		}

		filled = true;

		this.fontManager = fontManager;
		setActualHeight(0);

		// Place the one potential row object for starters at the top of the bounds:
		PdfPoint loc = new PdfPoint(getBounds().getLeft(), getBounds().getTop());

		// Do we have any room at all?
		if (isBelowBottom(loc))
			return;

		double totalWidth = getBounds().getWidth();
		// First, calculate absolute column widths
		PdfTableColumnCollection displayColumns = columns.calculateColumnWidths(totalWidth);

		// Total width of all display columns
		double totalColumnWidth = displayColumns.totalColumnWidths();

		// Start spitting out data until we run out of either data or bounds:
		TableRow trow;
		boolean showHeaderRow = getShowColumnHeadingRow();

		// If enabled, create a row to hold the column names
		if (showHeaderRow) {

			trow = createHeaderRow(fontManager, loc, displayColumns, totalColumnWidth);

			if (wouldOverflow(loc, trow.getHeight()))
				return;

			_filledRows.add(trow);

			setActualHeight(getActualHeight() + trow.getHeight());
			loc = moveDown(loc, trow.getHeight());

		}

		Object nextObject = null;
		boolean first = true;
		do {
			nextObject = _tableInput.getNextRow(first);
			first = false;

			trow = createDataRow(nextObject, fontManager, loc, displayColumns, totalColumnWidth);

			if (wouldOverflow(loc, trow.getHeight())) {

				// There isn't enough room for this row to display.
				break;

			}

			_filledRows.add(trow);

			// Even though the text for the row is attached/populated, the row has not yet been drawn (that's what Render() does, later).
			// However, at this point we know exactly how tall it will be:
			setActualHeight(getActualHeight() + trow.getHeight());

			loc = moveDown(loc, trow.getHeight());

			// Once this row is populated with data and does not overflow, check if we should continue

		} while (_tableInput.getHasMoreRows());

	}

	private TableRow createDataRow(Object nextObject, PdfFontManager fontManager, PdfPoint loc, PdfTableColumnCollection displayColumns, double totalWidth) {
		TableRow tr = new TableRow(this, totalWidth, getFontName(), getFontSize(), fontManager);
		tr.setColumns(displayColumns);
		Object[] data = getRowData(nextObject);

		tr.setRowData(data);
		tr.setBorderStyle(getBorderStyle());
		tr.setBorderWidth(getBorderWidth());
		tr.setBorderColor(getBorderColor());
		tr.setTextPaddingLeft(getTextPaddingLeft());
		tr.setTextPaddingRight(getTextPaddingRight());

		// Height is based on font, font size and number of lines of text
		tr.setHeight(computeRowHeight(data, displayColumns));

		tr.setLocation(loc);
		return tr;
	}

	/**
	 * Maps a row object to an object array based on the table's column definitions
	 */
	@AtalaInternal
	public Object[] getRowData(Object nextRow) {
		java.util.ArrayList<Object> lst = new java.util.ArrayList<Object>();

		if (nextRow instanceof HashMap<?, ?>) {

			HashMap<?, ?> hash = (HashMap<?, ?>)nextRow;

			for (PdfTableColumn col : columns) {

				if (!hash.containsKey(col.getKey())) {
					throw new IllegalArgumentException(strings[8] + col.getKey());
				}
				lst.add(hash.get(col.getKey()));

			}

		} else {

			Class<?> t = nextRow.getClass();

			Method mInf = null;
			for (PdfTableColumn col : columns) {
				mInf = null;

				// Use reflection to look up an accessor method for the column key
				String getName = strings[11] + col.getKey();

				Class<?>[] ptypes = new Class<?>[0];
				String fname = ReflectionUtil.resolveMethodName(getName, t, ptypes);
				try {
					mInf = t.getMethod(fname, ptypes);
				} catch (NoSuchMethodException ex) {

				}

				if (mInf == null) {
					throw new IllegalArgumentException(strings[13] + col.getKey());
				}

				try {
					Object val = mInf.invoke(nextRow);
					lst.add(val);
				} catch (IllegalAccessException ex) {
					throw new IllegalArgumentException(strings[12] + col.getKey());
				} catch (IllegalArgumentException ex) {
					throw new IllegalArgumentException(strings[10] + col.getKey());
				} catch (InvocationTargetException ex) {
					throw new IllegalArgumentException(strings[9] + col.getKey());
				}

			}

		}

		return lst.toArray();

	}

	/**
	 * Draws the filled rows and their grid lines onto the given page
	 */
	@Override
	public void render(PdfPageRenderer target) {

		if (!filled) {
			throw new PdfException(strings[1]);
		}

		if (_filledRows == null || _filledRows.size() == 0) {
			return;
		}

		PdfTableGridLines gl = new PdfTableGridLines(_filledRows.get(0).getColumns(), getBorderStyle(), getBounds(), getBorderColor(), getBorderWidth());

		gl.drawTopGridLine(target, _filledRows.get(0));

		double height = 0;

		for (TableRow row : _filledRows) {
			row.render(target);

			gl.drawRowHorizontalGridLines(target, row);

			height += row.getHeight();

		}

		// Finish off the grid:
		gl.drawBottomGridLine(target, _filledRows.get(_filledRows.size() - 1));

		if (getBorderStyle() != PdfTableBorderStyle.NONE) {
			// Use a single rectangle around the elements

			TableRow r = _filledRows.get(_filledRows.size() - 1);

			PdfBounds box = new PdfBounds(getBounds().getLeft(), r.getLocation().getY() - r.getHeight(), r.getColumns().totalColumnWidths(), height);
			PdfTableGridLines border = new PdfTableGridLines(r.getColumns(), getBorderStyle(), box, getBorderColor(), getBorderWidth());
			border.render(target);

		}

	}

	/**
	 * Returns the inter-line spacing for the given font.
	 */
	@AtalaInternal
	public double getLineSpacing(PdfFontManager fontManager, String fontName, double fontSize) {

		PdfFontResource resource = getFontResource(fontManager, getResourceName(fontName));
		return (resource.getMetrics().getLeading() + resource.getMetrics().getAscent()) * fontSize / 1000 - fontSize * resource.getMetrics().getDescent() / 1000;

	}

	private PdfFontResource getFontResource(PdfFontManager fontManager, String resourceName) {
		return fontManager.get(resourceName);

	}

	/**
	 * Returns a location that is Distance below the one passed in
	 */
	private PdfPoint moveDown(PdfPoint loc, double distance) {
		return new PdfPoint(getBounds().getLeft(), loc.getY() - distance);

	}

	/**
	 * Returns true if the given point lies below the bottom of the bounds of this table
	 */
	private boolean isBelowBottom(PdfPoint loc) {

		if (loc.getY() < getBounds().getBottom()) {
			return true;
		}

		return false;

	}

	/**
	 * Returns true of the given proposed height overflows the bottom of the bounds this object is calculating to stay within, given the current location and chosen height
	 */
	private boolean wouldOverflow(PdfPoint loc, double proposedHeight) {

		if (loc.getY() - proposedHeight < getBounds().getBottom()) {
			return true;
		}

		return false;

	}

	/**
	 * Gets the number of lines needed to display the text in the given maximum width
	 */
	private int getLineCountForWidth(String text, double columnWidth) {
		double textWidth = getFontResource(fontManager, getResourceName(getFontName())).getMetrics().measureText(getFontSize(), text).getX();
		double lines = textWidth / columnWidth;

		if (lines >= 1) {
			return (int)Math.floor(lines);
		} else {
			return 0;
		}

	}

	/**
	 * Calculates the height needed to display the given row
	 */
	private double computeRowHeight(Object[] rowData, PdfTableColumnCollection cols) {
		int maxLineCount = 0;

		int currentLineCount;
		String content;

		for (int i = 0; i < rowData.length; i++) {

			content = rowData[i] == null ? "" : rowData[i].toString();
			currentLineCount = getNumberOfLinesForText(content, cols.get(i).getWidth());

			if (currentLineCount > maxLineCount) {
				maxLineCount = currentLineCount;
			}

		}

		return getLineHeight() * (maxLineCount + 1);

	}

	private static int countLineBreaks(String s) {
		Pattern countAllLineBreaks = Pattern.compile(strings[0]);
		Matcher matches = countAllLineBreaks.matcher(s);

		int ret = 0;
		while (matches.find()) {
			ret++;
		}

		return ret;

	}

	/**
	 * Gets the number of lines needed to display the text in the given column width
	 */
	@AtalaInternal
	public int getNumberOfLinesForText(String text, double columnWidth) {

		// Apply line break counting
		int lineBreaks = countLineBreaks(text);

		int byWidth = 0;

		if (lineBreaks > 0) {
			// Measure each line separately
			String[] lines = text.split(lineSeparator);

			for (String l : lines) {
				byWidth += getLineCountForWidth(l, columnWidth);
			}

		} else {
			byWidth = getLineCountForWidth(text, columnWidth);
		}

		return lineBreaks + byWidth;

	}

	private TableRow createHeaderRow(PdfFontManager fontManager, PdfPoint loc, PdfTableColumnCollection displayColumns, double totalWidth) {
		TableRow tr = new TableRow(this, totalWidth, getFontName(), getFontSize(), fontManager);
		tr.setColumns(displayColumns);

		java.util.ArrayList<Object> dataItems = new java.util.ArrayList<Object>();
		for (PdfTableColumn col : displayColumns) {
			dataItems.add(col.getDisplayText());
		}
		Object[] data = dataItems.toArray();

		// Header cells use the header font, or a variant of the regular font
		String fontName = (getHeaderFontName() != null) ? getHeaderFontName() : getFontName() + strings[16];
		// Make sure the header font is registered with the font manager
		getResourceName(fontName);

		tr.setFontSize(getFontSize());
		tr.setFontName(fontName);
		tr.setRowData(dataItems.toArray());
		tr.setBorderStyle(getBorderStyle());
		tr.setBorderWidth(getBorderWidth());
		tr.setBorderColor(getBorderColor());
		tr.setTextPaddingLeft(getTextPaddingLeft());
		tr.setTextPaddingRight(getTextPaddingRight());

		tr.setHeight(computeRowHeight(data, displayColumns));

		tr.setLocation(loc);
		return tr;
	}

	public void addRows(Iterable<?> rows) {

		if (rows == null) {
			throw new IllegalArgumentException();
		}

		if (_tableInput == null) {
			_tableInput = new TableInput();
		}

		_tableInput.addRows(rows);

	}

	private boolean showColumnHeadingRow;

	public final boolean getShowColumnHeadingRow(){
		return showColumnHeadingRow;
	}
	
	public final void setShowColumnHeadingRow(boolean showColumnHeadingRow){
		this.showColumnHeadingRow = showColumnHeadingRow;
	}
	
	public final boolean getHasMoreRows(){
		return _tableInput.getHasMoreRows();
	}
	
	private double actualHeight;

	/**
	 * Contains the height this table will use to render the underlying data.
	 */
	public final double getActualHeight(){
		return actualHeight;
	}
	
	public final void setActualHeight(double actualHeight){
		this.actualHeight = actualHeight;
	}

	/**
	 * Gets or sets the name that identifies this table.
	 */
	private String name;
	
	@Override
	public String getName(){
		return name;
	}
	
	@Override
	public void setName(String name){
		this.name = name;
	}

	public final PdfBounds getBounds() {
		return bounds;

	}

	public final void setBounds(PdfBounds value) {
		bounds = value;
		validateBounds();

	}

	/**
	 * Gets the collection of columns of the table
	 */
	public final PdfTableColumnCollection getColumns(){
		return columns;

	}

	/**
	 * Height of a single line of text.
	 * If zero, it is calculated from the font metrics once a font manager is available.
	 */
	public final double getLineHeight() {

		if (lineHeight == 0) {

			if (fontManager != null && getFontName() != null && getFontName().length() != 0 && getFontSize() > 0) {
				lineHeight = getLineSpacing(fontManager, getFontName(), getFontSize());
			}

		}

		return lineHeight;

	}

	public final void setLineHeight(double value) {
		lineHeight = value;

	}

	private double borderWidth;

	public final double getBorderWidth() {
		return borderWidth;

	}

	public final void setBorderWidth(double value) {
		borderWidth = value;

	}

	/**
	 * The font to use for regular data cells
	 */
	private String fontName;

	public final String getFontName() {
		return fontName;

	}

	public final void setFontName(String value) {
		fontName = value;

	}
	
	/**
	 * The font to use for column header cells
	 */
	private String headerFontName;

	public final String getHeaderFontName() {
		return headerFontName;

	}

	public final void setHeaderFontName(String value) {
		headerFontName = value;

	}

	/**
	 * The font size to use for regular data cells and column headers (Row heights scale appropriately)
	 */
	private double fontSize;

	public final double getFontSize() {
		return fontSize;

	}

	public final void setFontSize(double value) {
		fontSize = value;

	}

	/**
	 * Whitespace to the left of text
	 */
	private double textPaddingLeft;

	public final double getTextPaddingLeft() {
		return textPaddingLeft;

	}

	public final void setTextPaddingLeft(double value) {
		textPaddingLeft = value;

	}

	/**
	 * Whitespace to the right of text
	 */
	private double textPaddingRight;

	public final double getTextPaddingRight() {
		return textPaddingRight;

	}

	public final void setTextPaddingRight(double value) {
		textPaddingRight = value;

	}

	/**
	 * What color to use for drawing borders and grid lines
	 */
	private PdfColor borderColor;

	public final PdfColor getBorderColor() {
		return borderColor;

	}

	public final void setBorderColor(PdfColor value) {
		borderColor = value;

	}
	
	/**
	 * Specifies the style for drawing borders and grid lines, if any.
	 */
	private PdfTableBorderStyle borderStyle;

	public final PdfTableBorderStyle getBorderStyle() {
		return borderStyle;

	}

	public final void setBorderStyle(PdfTableBorderStyle value) {
		borderStyle = value;

	}

    @AtalaInternal
    public String getResourceName(String fontName) {
    	
    	if (fontManager == null) {
    		throw new IllegalArgumentException(strings[17]);
    	}
    
    	String resourceName = resourceNames.get(fontName);
    	
    	if (resourceName != null) return resourceName;
    	
    	try {
    		resourceName = fontManager.addFromFontName(fontName);
    	} catch (IOException e) {
    		throw new IllegalArgumentException(strings[18] + fontName);
    	}
    	
    	resourceNames.put(fontName, resourceName);
    	
    	return resourceName;
    }

}
