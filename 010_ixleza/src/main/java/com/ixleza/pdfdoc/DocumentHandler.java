package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * What a repair context needs of the document it works in.
 */
interface DocumentHandler {

	/**
	 * Pages the document holds now.
	 */
	int getPageCount();

	RepairOptions getRepairOptions();
}
