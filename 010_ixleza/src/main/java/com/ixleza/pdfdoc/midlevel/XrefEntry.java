package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * One row of a cross-reference section: where an object is (its offset, or the object stream holding it),
 * its generation, whether it is free, and the object once it is loaded.
 */
@AtalaInternal
public class XrefEntry
{
	private final int	id;
	/**
	 * For an entry in an object stream this holds the object's index within that stream, not a
	 * file offset.
	 */
	private long		offset;
	private int			generation;
	private boolean		isFree;
	private PdfObject	obj;
	/**
	 * -1 means the object is not in an object stream.
	 */
	private int			streamID	= -1;

	public XrefEntry(int id, long offset, int generation)
	{
		this.id = id;
		this.offset = offset;
		this.generation = generation;
	}

	public final int getID()
	{
		return id;
	}

	public final int getGeneration()
	{
		return generation;
	}

	public final long getOffset()
	{
		return offset;
	}

	public final void setOffset(long offset)
	{
		this.offset = offset;
	}

	public final boolean getIsFree()
	{
		return isFree;
	}

	public final void setIsFree(boolean isFree)
	{
		this.isFree = isFree;
	}

	public final PdfObject getObj()
	{
		return obj;
	}

	public final void setObj(PdfObject obj)
	{
		this.obj = obj;
	}

	/**
	 * @return the number of the object stream holding the object, or -1 when the object is not in one
	 */
	public final int getStreamID()
	{
		return streamID;
	}

	final void setStreamID(int streamID)
	{
		this.streamID = streamID;
	}

	/**
	 * @return true while the object has no place in the file yet
	 */
	public final boolean isUnwritten()
	{
		// A negative offset is the only mark of an unplaced object.
		return offset < 0;
	}
}
