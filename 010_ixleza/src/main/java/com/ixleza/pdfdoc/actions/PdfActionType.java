package com.ixleza.pdfdoc.actions;

/**
 * The kinds of actions a document can perform.
 */
public enum PdfActionType {
	/**
	 * The only kind; PdfJavaScriptAction returns it from getActionType.
	 */
	JAVA_SCRIPT
}
