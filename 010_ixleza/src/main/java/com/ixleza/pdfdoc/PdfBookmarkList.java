package com.ixleza.pdfdoc;

import java.util.ArrayList;

/**
 * A list of bookmarks: the top level of a bookmark tree or the children of a bookmark.
 */
public class PdfBookmarkList extends ArrayList<PdfBookmark> {

	/**
	 * The list adds no fields of its own.
	 */
	private static final long serialVersionUID = 1L;
}
