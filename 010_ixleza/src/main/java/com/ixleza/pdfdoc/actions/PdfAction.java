package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.ActionType;
import com.ixleza.pdfdoc.midlevel.MLPdfDocumentContext;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

/**
 * An action a document performs, e.g. when a bookmark is clicked.
 */
public abstract class PdfAction {

	public abstract PdfActionType getActionType();

	/**
	 * Converts this action into a low-level action (without the actions that follow it).
	 */
	@AtalaInternal
	public abstract Action toMLAction(MLPdfDocumentContext fileContext, PdfDocumentWriter writer);

	/**
	 * Converts a low-level action (without the actions that follow it).
	 * @return the action, or null for a kind of action that has no PdfAction
	 */
	@AtalaInternal
	public static PdfAction fromMLAction(PdfDocument doc, Action action) {
		// Only JavaScript actions map to a PdfAction. Any other type, and a null action, give
		// null, which PdfActionList skips.
		if (action != null && action.getS() == ActionType.JAVA_SCRIPT)
			return PdfJavaScriptAction.fromMLAction(action);
		return null;
	}
}
