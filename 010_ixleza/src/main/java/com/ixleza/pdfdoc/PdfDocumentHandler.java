package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * A DocumentHandler over an opened PdfDocument.
 */
class PdfDocumentHandler implements DocumentHandler {

	private final PdfDocument document;

	PdfDocumentHandler(PdfDocument document) {
		this.document = document;
	}

	@Override
	public int getPageCount() {
		// The list is counted on each call, so pages added later are included.
		return document.getPages().size();
	}

	@Override
	public RepairOptions getRepairOptions() {
		return document.getRepairOptions();
	}
}
