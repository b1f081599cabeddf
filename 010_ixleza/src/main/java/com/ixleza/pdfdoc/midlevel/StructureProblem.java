package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/** A problem with a document's structure: orphaned pages, a cross-reference table to rebuild, a wrong stream length. */
@AtalaInternal
public class StructureProblem<S, C> extends Problem<S, C>
{
	public StructureProblem(S source, String name, String description, Object consequences, C context, ReparationMechanism<S, C> mechanism)
	{
		super(source, name, description, consequences, context, mechanism);
	}
}
