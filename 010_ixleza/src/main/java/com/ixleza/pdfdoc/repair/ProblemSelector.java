package com.ixleza.pdfdoc.repair;

import com.ixleza.validation.BaseProblem;

/**
 * The user's choice whether a problem found in a document is acceptable;
 * DEFAULT leaves it to the repair options.
 */
public interface ProblemSelector
{
	/**
	 * Asked before the repair options; target is typed Object, so any checked object can be
	 * passed.
	 */
	ProblemAction select(Object target, BaseProblem problem);
}
