package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/** A problem with the value of a dictionary entry. */
@AtalaInternal
public class PropertyValueProblem<S, C> extends Problem<S, C>
{
	public PropertyValueProblem(S source, String name, String description, Object consequences, C context, ReparationMechanism<S, C> mechanism)
	{
		// Adds nothing to Problem; the type alone marks the problem as one about a value.
		super(source, name, description, consequences, context, mechanism);
	}
}
