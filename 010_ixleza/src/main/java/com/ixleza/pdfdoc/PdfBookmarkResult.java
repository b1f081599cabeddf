package com.ixleza.pdfdoc;

/**
* Holds a bookmark together with its parent list and parent.
*/
public class PdfBookmarkResult {
    /**
    * Constructs the bookmark result.
    */
    public PdfBookmarkResult(PdfBookmark bmark, PdfBookmarkList parentList, PdfBookmark parent) {
	if (bmark == null)
	    throw new IllegalArgumentException(strs[0]);
	if (parentList == null)
	    throw new IllegalArgumentException(strs[1]);
	setBookmark(bmark);
	setParentList(parentList);
	setParent(parent);
    }
	
    /**
    * Gets the bookmark.
    */
    public final PdfBookmark getBookmark() {
	return bookmark;
    }
	
    private final void setBookmark(PdfBookmark value) {
	bookmark = value;
    }
	
    /**
    * Gets the bookmark's parent list.
    */
    public final PdfBookmarkList getParentList() {
	return parentList;
    }
	
    private final void setParentList(PdfBookmarkList value) {
	parentList = value;
    }
	
    /**
    * Gets the bookmark's parent, or null if there is none.
    */
    public final PdfBookmark getParent() {
	return parent;
    }
	
    private final void setParent(PdfBookmark value) {
	parent = value;
    }
	
    private PdfBookmark bookmark;
    private PdfBookmarkList parentList;
    private PdfBookmark parent;

    // strings are stored XOR-encoded with a repeating five-character key
    private static String[] decode(String[] values) {
	for (int i = 0; i < values.length; i++) {
	    char[] chars = values[i].toCharArray();
	    for (int j = 0; j < chars.length; j++) {
		int key;
		switch (j % 5) {
		    case 0:
			key = 99;
			break;
		    case 1:
			key = 87;
			break;
		    case 2:
			key = 47;
			break;
		    case 3:
			key = 50;
			break;
		    default:
			key = 85;
			break;
		}
		chars[j] = (char) (chars[j] ^ key);
	    }
	    values[i] = new String(chars).intern();
	}
	return values;
    }

    private static final String[] strs = decode(new String[] {
          /*0*/ "OQUcW2WasKcw",
          /*1*/ "OQUcW2WasKcwYx}X\\}kcw",
        });
}
