package com.ixleza.validation;

/** An object that can check itself and report its problems. */
public interface Validatable {

	/** The repair context this object's problems are checked and repaired in, made from its owner's context. */
	RepairContext makeRepairContext(Object context);

	/** Adds the problems found to the list. */
	void validate(ProblemList problems, RepairContext context);
}
