package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An object number and generation, the key of the ProxyCache.
 */
@AtalaInternal
public class IndirectReference
{
	private final int	id;
	private final int	generation;

	public IndirectReference(int id, int generation)
	{
		this.id = id;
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

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof IndirectReference))
			return false;
		IndirectReference other = (IndirectReference)obj;
		return other.id == id && other.generation == generation;
	}

	@Override
	public int hashCode()
	{
		// Uses both numbers, as equals does; e.g. (12, 0) hashes to 372 and (12, 1) to 373.
		return id * 31 + generation;
	}
}
