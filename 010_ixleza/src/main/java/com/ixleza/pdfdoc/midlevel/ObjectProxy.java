package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An indirect reference ("id gen R"): the object is loaded from the document when it is first asked for.
 */
@AtalaInternal
public class ObjectProxy extends ObjectDefinition
{
	private final PdfDocument	document;

	public ObjectProxy(PdfDocument document, IndirectReference reference)
	{
		super(reference.getID(), reference.getGeneration());
		this.document = document;
	}

	@Override
	public PdfObject getObject(PdfDocument document)
	{
		// A loaded object is kept through setObject, so the document is asked only once; a null
		// result is asked for again next time.
		PdfObject obj = super.getObject(document);
		if (obj == null)
		{
			// The document given at construction wins over the argument; with neither, null is
			// returned.
			PdfDocument doc = this.document != null ? this.document : document;
			if (doc != null)
			{
				obj = doc.getObject(getId(), getGeneration(), PdfObject.class);
				setObject(obj);
			}
		}
		return obj;
	}

	@Override
	public String toString()
	{
		return super.toString() + " R";
	}
}
