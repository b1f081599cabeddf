package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/** A problem with the elements of an array (damaged elements). */
@AtalaInternal
public class ArrayProblem<S, C> extends Problem<S, C>
{
	public ArrayProblem(S source, String name, String description, Object consequences, C context, ReparationMechanism<S, C> mechanism)
	{
		// Passes everything to Problem unchanged; only the type tells this problem apart.
		super(source, name, description, consequences, context, mechanism);
	}
}
