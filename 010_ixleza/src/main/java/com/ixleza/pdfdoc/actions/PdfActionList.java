package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.ObjectRepairContext;
import com.ixleza.pdfdoc.PdfRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.MLPdfDocumentContext;
import com.ixleza.pdfdoc.midlevel.MLPdfOutlineItem;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.internals.ObjectList;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;
import com.ixleza.validation.Validatable;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A sequence of actions, performed in order.
 */
public class PdfActionList extends ArrayList<PdfAction> implements Validatable {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads the action of an outline item and the actions that follow it.
	 * @return the actions, or null when the item has no action
	 */
	@AtalaInternal
	public static PdfActionList fromMLPdfOutlineItem(PdfDocument doc, MLPdfOutlineItem item) {
		// Null only when the item has no action. An item whose actions are all of unsupported
		// kinds gives an empty list.
		if (item.getA() == null)
			return null;
		PdfActionList list = new PdfActionList();
		addActions(doc, item.getA(), list);
		return list;
	}

	/**
	 * Walks depth-first: an action comes before its Next actions, and each Next action before the
	 * one after it. A Next entry that is not an Action is skipped.
	 */
	private static void addActions(PdfDocument doc, Action action, PdfActionList list) {
		PdfAction a = PdfAction.fromMLAction(doc, action);
		if (a != null)
			list.add(a);
		if (action.getNext() != null) {
			for (Object next : action.getNext()) {
				if (next instanceof Action)
					addActions(doc, (Action) next, list);
			}
		}
	}

	/**
	 * Converts the list into a low-level action: the first action, the others as its Next actions.
	 * @return the action, or null for an empty list
	 */
	@AtalaInternal
	public Action toMLPdfAction(MLPdfDocumentContext fileContext, PdfDocumentWriter writer) {
		// Writing gives a flat shape: the first action holds all the others as its Next array,
		// even when they were read from nested Next entries.
		if (size() == 0)
			return null;
		Action first = get(0).toMLAction(fileContext, writer);
		if (size() > 1) {
			ObjectList next = new ObjectList();
			for (int i = 1; i < size(); i++)
				next.add(get(i).toMLAction(fileContext, writer));
			first.setNext(next);
		}
		return first;
	}

	public RepairContext makeRepairContext(Object context) {
		// A PDF context is used as it is; any other object is wrapped, so the result is never
		// null.
		return context instanceof PdfRepairContext ? (PdfRepairContext) context : new ObjectRepairContext(context);
	}

	/**
	 * Reports each null action; its repair removes the null actions.
	 */
	public void validate(ProblemList returns, RepairContext context) {
		// Problems are reported through a PdfRepairContext only, so any other context is rejected.
		if (!(context instanceof PdfRepairContext))
			throw new IllegalArgumentException("Not a PDF repair context: " + context);
		PdfRepairContext pdfContext = (PdfRepairContext) context;
		// One problem per null entry, each carrying the index it was found at.
		for (int i = 0; i < size(); i++) {
			if (get(i) == null) {
				pdfContext.reportProblem(this, new Problem<PdfActionList, PdfRepairContext>(this, "NullAction",
						"Action " + i + " of the list is null", PdfRepairConsequences.major("The action is removed"),
						pdfContext, new NullActionRepair()), returns);
			}
		}
	}

	private static class NullActionRepair extends ReparationMechanism<PdfActionList, PdfRepairContext> {

		@Override
		public void task(Problem<PdfActionList, PdfRepairContext> problem, PdfRepairContext context) {
			// Removes every null at once, so running the repair of one problem also settles the
			// other null entries of the same list.
			problem.getSource().removeAll(Collections.singleton(null));
		}
	}
}
