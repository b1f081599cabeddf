package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/** A problem with an entry of a dictionary (missing or not expected). */
@AtalaInternal
public class PropertyProblem<S, C> extends Problem<S, C>
{
	public PropertyProblem(S source, String name, String description, Object consequences, C context, ReparationMechanism<S, C> mechanism)
	{
		// Adds nothing to Problem; the type alone marks the problem as one about an entry.
		super(source, name, description, consequences, context, mechanism);
	}
}
