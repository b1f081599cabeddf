package com.ixleza.pdfdoc;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Visits every bookmark of a tree, depth first: each bookmark before its children, or after them when post-order.
 */
public class PdfBookmarkVisitor implements Iterable<PdfBookmarkResult> {

	private final ArrayList<PdfBookmarkResult> results = new ArrayList<PdfBookmarkResult>();

	public PdfBookmarkVisitor(PdfBookmarkTree tree, boolean postOrder) {
		// The tree is walked once, here. Later changes to it do not show in the iteration.
		visit(tree.getBookmarks(), null, postOrder);
	}

	private void visit(PdfBookmarkList list, PdfBookmark parent, boolean postOrder) {
		for (PdfBookmark bookmark : list) {
			// Null entries are skipped, and nothing is recorded for them.
			if (bookmark == null)
				continue;
			if (!postOrder)
				results.add(new PdfBookmarkResult(bookmark, list, parent));
			visit(bookmark.getChildren(), bookmark, postOrder);
			if (postOrder)
				results.add(new PdfBookmarkResult(bookmark, list, parent));
		}
	}

	@Override
	public Iterator<PdfBookmarkResult> iterator() {
		return results.iterator();
	}
}
