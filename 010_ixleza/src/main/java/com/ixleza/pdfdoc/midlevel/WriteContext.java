package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.IdentityHashMap;

/** The objects already written during one PdfDocumentWriter.writePendingReferences call. */
@AtalaInternal
public class WriteContext
{
	/**
	 * Identity, not equals: two equal but distinct objects are each recorded.
	 */
	private final IdentityHashMap<Object, Boolean> visited = new IdentityHashMap<Object, Boolean>();

	public WriteContext()
	{
	}

	/** Records the object; false when it was recorded before. */
	public boolean visit(Object obj)
	{
		// True only the first time a given instance is seen.
		return this.visited.put(obj, Boolean.TRUE) == null;
	}
}
