package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.repair.RepairPolicy;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

/**
 * The repair context of an object of a document: a problem is repaired when the repair policy says so.
 */
@AtalaInternal
public class ObjectRepairContext extends PdfRepairContext {

	public ObjectRepairContext(Object doc) {
		super(doc);
	}

	@Override
	protected boolean repairThisProblem(Object context, BaseProblem problem, RepairOptions options) {
		// Only REPAIR repairs. Any other action the policy returns leaves the problem as found.
		// The first argument is always null here.
		return RepairPolicy.repairClassifier(null, options, context, problem) == RepairAction.REPAIR;
	}
}
