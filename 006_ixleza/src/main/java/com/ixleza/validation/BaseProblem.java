package com.ixleza.validation;

/** A problem found while validating: where, what, and what follows from it. */
public abstract class BaseProblem {

	private final Object source;
	private final String name;
	private final String description;
	private final Object consequences;

	protected BaseProblem(Object source, String name, String description, Object consequences) {
		this.source = source;
		this.name = name;
		this.description = description;
		this.consequences = consequences;
	}

	public Object getSource() {
		return source;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Object getConsequences() {
		return consequences;
	}
}
