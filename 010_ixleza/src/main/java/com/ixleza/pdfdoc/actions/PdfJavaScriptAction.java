package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.ActionType;
import com.ixleza.pdfdoc.midlevel.MLPdfDocumentContext;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

/**
 * An action that runs JavaScript code.
 */
public class PdfJavaScriptAction extends PdfAction {

	/**
	 * Key of the code entry in the action's extra entries, used both to write and to read it.
	 */
	private static final String JS = "JS";

	private final String code;

	public PdfJavaScriptAction(String code) {
		this.code = code;
	}

	@Override
	public PdfActionType getActionType() {
		return PdfActionType.JAVA_SCRIPT;
	}

	/**
	 * Gets the JavaScript code.
	 */
	public String getCode() {
		return code;
	}

	@AtalaInternal
	@Override
	public Action toMLAction(MLPdfDocumentContext fileContext, PdfDocumentWriter writer) {
		Action action = new Action();
		action.setS(ActionType.JAVA_SCRIPT);
		action.getExtraEntries().put(JS, getCode());
		return action;
	}

	static PdfJavaScriptAction fromMLAction(Action action) {
		Object js = action.getExtraEntries().get(JS);
		// A JS value that is not a String gives an action whose code is null, not an error.
		return new PdfJavaScriptAction(js instanceof String ? (String) js : null);
	}
}
