package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An object definition ("id gen obj ... endobj") holding the object it defines.
 */
@AtalaInternal
public class ObjectDefinition extends PdfObject
{
	private final int	id;
	private final int	generation;
	private PdfObject	object;

	public ObjectDefinition(int id, int generation)
	{
		this.id = id;
		this.generation = generation;
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.OBJECT_DEF;
	}

	public final int getId()
	{
		return id;
	}

	public final int getGeneration()
	{
		return generation;
	}

	/**
	 * @param document
	 *            the document to load the object from, when it is not loaded yet
	 * @return the defined object
	 */
	public PdfObject getObject(PdfDocument document)
	{
		// The document is ignored here and the stored object, possibly null, is returned;
		// ObjectProxy overrides this to load it.
		return object;
	}

	public final void setObject(PdfObject object)
	{
		this.object = object;
	}

	/**
	 * Prints "id gen" without a keyword, e.g. "12 0"; the proxy adds " R".
	 */
	@Override
	public String toString()
	{
		return id + " " + generation;
	}
}
