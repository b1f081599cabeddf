package com.ixleza.pdfdoc.repair;

import com.ixleza.products.AtalaInternal;

/**
 * A range [start, end) of bytes in a file, such as garbage found between the end of a stream and the end of its
 * object.
 */
@AtalaInternal
public class StreamRange
{
	private final long	start;
	private long		end;

	public StreamRange(long start)
	{
		this.start = start;
		// Starts empty, with length 0 until extendTo moves the end.
		this.end = start;
	}

	/**
	 * Moves the end of the range to the position given.
	 */
	public final void extendTo(long end)
	{
		// Not checked against start: start 100 and end 90 give a length of -10.
		this.end = end;
	}

	public final long getLength()
	{
		return end - start;
	}
}
