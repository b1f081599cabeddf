package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** An object that writes itself in PDF syntax. */
@AtalaInternal
public interface PdfWritable
{
	/**
	 * Writes the object. When the writer holds a reference for it the object
	 * writes its own "obj ... endobj" definition at the current position.
	 *
	 * @param xref the entry of the object being written (of the enclosing
	 *            object when this one is written inline)
	 * @param writer the document writer
	 */
	void toStream(XrefEntry xref, PdfDocumentWriter writer);
}
