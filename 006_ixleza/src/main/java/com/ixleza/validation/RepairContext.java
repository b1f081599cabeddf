package com.ixleza.validation;

/** The setting in which problems are checked and repaired. */
public abstract class RepairContext {

	protected RepairContext() {
	}
}
