package com.ixleza.pdfdoc.generating.validation;

import com.ixleza.pdfdoc.ObjectRepairContext;

/**
 * The repair context of the annotations on a page of a document: a problem
 * is repaired when the document's repair policy says so.
 */
public class PageRepairContext extends ObjectRepairContext {

	public PageRepairContext(Object doc) {
		// The document is passed on unchanged; this class adds no state.
		super(doc);
	}
}
