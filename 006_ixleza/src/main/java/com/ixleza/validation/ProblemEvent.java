package com.ixleza.validation;

import java.util.EventObject;

/** Tells listeners that a problem was encountered. */
public class ProblemEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final transient BaseProblem problem;

	public ProblemEvent(Object source, BaseProblem problem) {
		super(source);
		this.problem = problem;
	}

	public BaseProblem getProblem() {
		return problem;
	}
}
