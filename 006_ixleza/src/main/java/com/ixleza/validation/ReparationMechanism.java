package com.ixleza.validation;

/** Repairs one kind of problem of a source of type S in a context of type C. */
public abstract class ReparationMechanism<S, C> {

	public abstract void task(Problem<S, C> problem, C context);
}
