package com.ixleza.validation;

/** A problem of a source of type S, repaired in a context of type C by its mechanism. */
public class Problem<S, C> extends BaseProblem {

	private final C context;
	private final ReparationMechanism<S, C> mechanism;

	public Problem(S source, String name, String description, Object consequences, C context,
			ReparationMechanism<S, C> mechanism) {
		super(source, name, description, consequences);
		this.context = context;
		this.mechanism = mechanism;
	}

	@SuppressWarnings("unchecked")
	@Override
	public S getSource() {
		return (S) super.getSource();
	}

	/** Repairs the problem with its mechanism in its context. */
	public void repair() {
		mechanism.task(this, context);
	}
}
