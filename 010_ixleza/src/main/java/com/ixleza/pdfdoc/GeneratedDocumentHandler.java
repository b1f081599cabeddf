package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * A DocumentHandler over a PdfGeneratedDocument.
 */
class GeneratedDocumentHandler implements DocumentHandler {

	private final PdfGeneratedDocument document;

	GeneratedDocumentHandler(PdfGeneratedDocument document) {
		// The handler keeps the document, not a copy of its state.
		this.document = document;
	}

	@Override
	public int getPageCount() {
		// Read on every call, so pages added later are counted.
		return document.getPages().size();
	}

	@Override
	public RepairOptions getRepairOptions() {
		return document.getRepairOptions();
	}
}
