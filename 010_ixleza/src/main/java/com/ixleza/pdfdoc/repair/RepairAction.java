package com.ixleza.pdfdoc.repair;

/**
 * Whether to repair a problem found in a document.
 */
public enum RepairAction {
	/**
	 * DEFAULT leaves the decision to the maximum allowable severity.
	 */
	DEFAULT,
	REPAIR,
	NO_REPAIR
}
