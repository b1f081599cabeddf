package com.ixleza.pdfdoc.generating.rendering;

import java.util.EventObject;

/**
 * Tells how far the rendering of a document has come.
 */
public class RenderProgressEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private final int index;
	private final int count;
	private final String message;

	public RenderProgressEvent(Object source, int index, int count, String message)
	{
		// EventObject throws IllegalArgumentException for a null source, so a source is required.
		super(source);
		this.index = index;
		this.count = count;
		this.message = message;
	}

	public final int getIndex()
	{
		return index;
	}

	public final int getCount()
	{
		return count;
	}

	public final String getMessage()
	{
		return message;
	}
}
