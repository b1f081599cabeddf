package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.actions.PdfAction;
import com.ixleza.pdfdoc.actions.PdfActionList;
import com.ixleza.pdfdoc.midlevel.MLPdfDocumentContext;
import com.ixleza.pdfdoc.midlevel.MLPdfOutline;
import com.ixleza.pdfdoc.midlevel.MLPdfOutlineItem;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.awt.Color;
import java.util.EnumSet;

/**
* Represents a "bookmark" in the document outline.  Each bookmark can have an action and an optional visual style associated with it.
*/
public class PdfBookmark implements Validatable {
    /**
    * Creates an empty bookmark with no text, action, or style.
    */
    public PdfBookmark() {
	this("", null);
    }
	
    /**
    * Creates a bookmark from the text and action specified and uses default style.
    * @param text Text of the bookmark.
    * @param action The action of the bookmark.
    */
    public PdfBookmark(String text, PdfAction action) {
	this(text, Color.BLACK, EnumSet.noneOf(FontStyle.class), action, false);
    }
	
    /**
    * Creates a bookmark from the components.
    * @param text Text of the bookmark.
    * @param color Color of the bookmark's visual style.
    * @param style The font style of the bookmark's visual style.
    * @param action The action of the bookmark.
    * @param open Does the bookmark display in an open or closed state.
    */
    public PdfBookmark(String text, Color color, EnumSet<FontStyle> style, PdfAction action, boolean open) {
	setClickAction(new PdfActionList());
	if (action != null) 
	    getClickAction().add(action);
	setText(text);
	setStyle(style);
	setColor(color);
	setIsOpen(open);
	setChildren(new PdfBookmarkList());
    }
	
    /**
    * Gets the bookmark's text.
    */
    public final String getText() {
	return text;
    }
	
    /**
    * Sets the bookmark's text.
    */
    public final void setText(String value) {
	text = value;
    }
	
    /**
    * Gets the bookmark's font style.
    */
    public final EnumSet<FontStyle> getStyle() {
	return style;
    }
	
    /**
    * Sets the bookmark's font style.
    */
    public final void setStyle(EnumSet<FontStyle> value) {
	style = EnumSet.noneOf(FontStyle.class);
	style.addAll(value);
    }
	
    /**
    * Gets the bookmark's font color.
    */
    public final Color getColor() {
	return color;
    }
	
    /**
    * Sets the bookmark's font color.
    */
    public final void setColor(Color value) {
	color = value;
    }
	
    /**
    * Gets whether the bookmark should be displayed open.
    */
    public final boolean getIsOpen() {
	return isOpen;
    }
	
    /**
    * Sets whether the bookmark should be displayed open.
    */
    public final void setIsOpen(boolean value) {
	isOpen = value;
    }
	
    /**
    * Gets the bookmark's click action.
    */
    public final PdfActionList getClickAction() {
	return clickAction;
    }
	
    private final void setClickAction(PdfActionList value) {
	clickAction = value;
    }
	
    /**
    * Gets the list of child bookmarks for this bookmark.
    */
    public final PdfBookmarkList getChildren() {
	return children;
    }
	
    private final void setChildren(PdfBookmarkList value) {
	children = value;
    }
	
    private String text;
    private EnumSet<FontStyle> style;
    private Color color;
    private boolean isOpen;
    private PdfActionList clickAction;
    private PdfBookmarkList children;
	
    /**
    * Converts the low-level outline flags to a FontStyle set.
    */
    @AtalaInternal
    public static EnumSet<FontStyle> fromOutlineFlags(int flags) {
	EnumSet<FontStyle> s = EnumSet.noneOf(FontStyle.class);
	if ((flags & 0x01) != 0)
	    s.add(FontStyle.ITALIC);
	if ((flags & 0x02) != 0)
	    s.add(FontStyle.BOLD);
	return s;
    }
	
    /**
    * Converts the FontStyle enum to low-level outline flags.
    */
    @AtalaInternal
    public static int toOutlineFlags(EnumSet<FontStyle> style) {
	int f = 0x00;
	if (style.contains(FontStyle.BOLD))
	    f |= 0x02;
	if (style.contains(FontStyle.ITALIC))
	    f |= 0x01;
	return f;
    }
	
    /**
    * Reads in an outline item from the low-level reader.
    */
    @AtalaInternal
    public static PdfBookmark fromMLPdfOutlineItem(com.ixleza.pdfdoc.midlevel.PdfDocument doc, MLPdfOutlineItem outlineItem) {
	if (outlineItem == null)
	    return null;
	PdfBookmark bookmark = new PdfBookmark();
	if (outlineItem.getTitle() != null)
	    bookmark.setText(outlineItem.getTitle());
	bookmark.setStyle(fromOutlineFlags(outlineItem.getF()));
	bookmark.setColor(outlineItem.getC());
	//a positive count means the item is open
	bookmark.setIsOpen(outlineItem.getCount() > 0 ? true : false);
	//add the item's actions
	PdfActionList actions = PdfActionList.fromMLPdfOutlineItem(doc, outlineItem);
	if (actions != null) 
	    bookmark.getClickAction().addAll(actions);
	//check the children of this item
	for (MLPdfOutlineItem child = outlineItem.getFirst(); child != null; child = child.getNext()) {
	    PdfBookmark item = fromMLPdfOutlineItem(doc, child);
	    if (item != null)
		bookmark.getChildren().add(item);
	    if (child == outlineItem.getLast())
		break;
	}
	return bookmark;
    }
	
    /**
    * Converts this item into a low-level object.  This is a recursive, post-order method which converts downward, and then outer-ward.
    */
    @AtalaInternal
    public MLPdfOutlineItem toMLPdfOutlineItem(MLPdfDocumentContext fileContext, MLPdfOutline outline, PdfDocumentWriter context)  {
	MLPdfOutlineItem outlineItem = new MLPdfOutlineItem();
	MLPdfOutlineItem first = null, last = null;
	MLPdfOutlineItem prev = null;
	outlineItem.setTitle(getText());
	outlineItem.setParent(outline);
	outlineItem.setA(getClickAction().toMLPdfAction(fileContext, context));
	outlineItem.setC(getColor());
	outlineItem.setF(toOutlineFlags(getStyle()));
	for (int i = 0; i < getChildren().size(); i++) {
	    PdfBookmark child = getChildren().get(i);
	    if (child == null)
		throw new PdfException(strs[1]);
	    MLPdfOutlineItem childItem = child.toMLPdfOutlineItem(fileContext, outlineItem, context);
	    if (outlineItem == null)
		throw new PdfException(strs[0]);
	    if (i == 0) {
		first = childItem;
	    }
	    if (i == getChildren().size() - 1) {
		last = childItem;
	    }
	    if (prev != null) {
		childItem.setPrev(prev);
		prev.setNext(childItem);
	    }
	    prev = childItem;
	}
	outlineItem.setFirst(first);
	outlineItem.setLast(last);
	outlineItem.calculateCount();
	//recall: a negative number means the children are not displayed when opened!
	if (!getIsOpen())
	    outlineItem.setCount(-outlineItem.getCount());
	return outlineItem;
    }
	
    //reuses an existing PdfRepairContext, otherwise wraps the object
    public RepairContext makeRepairContext(Object context) {
	return context instanceof PdfRepairContext 
	    ? (PdfRepairContext) context
		: new ObjectRepairContext(context);
    }
	
    //validates the click actions
    public void validate(ProblemList returns, RepairContext context) {
	RepairContext childContext = getClickAction().makeRepairContext(context);
	getClickAction().validate(returns, childContext);
    }

    // strings are stored XOR-encoded with a repeating five-character key
    private static String[] decode(String[] values) {
	for (int i = 0; i < values.length; i++) {
	    char[] chars = values[i].toCharArray();
	    for (int j = 0; j < chars.length; j++) {
		int key;
		switch (j % 5) {
		    case 0:
			key = 79;
			break;
		    case 1:
			key = 125;
			break;
		    case 2:
			key = 72;
			break;
		    case 3:
			key = 2;
			break;
		    default:
			key = 113;
			break;
		}
		chars[j] = (char) (chars[j] ^ key);
	    }
	    values[i] = new String(chars).intern();
	}
	return values;
    }

    private static final String[] strs = decode(new String[] {
          /*0*/ "OQUz{sOUx",
		/*1*/ "OQUz{s~HXQuzx~}HXnY@OLI_",
        });
}
