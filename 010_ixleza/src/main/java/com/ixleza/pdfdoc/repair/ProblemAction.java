package com.ixleza.pdfdoc.repair;

/**
 * What to do with a problem found in a document.
 */
public enum ProblemAction {
	/**
	 * DEFAULT hands the decision on to the repair options.
	 */
	DEFAULT,
	ACCEPT,
	REJECT
}
