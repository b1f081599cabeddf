package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.digitalsignatures.PdfDocumentSigner;
import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * A DocumentHandler over a PdfDocumentSigner: the document it signs.
 */
class SignerHandler implements DocumentHandler {

	private final PdfDocumentSigner signer;

	SignerHandler(PdfDocumentSigner signer) {
		this.signer = signer;
	}

	@Override
	public int getPageCount() {
		// Goes through the signer to its document on every call, so both must be non-null when the
		// count is asked for.
		return signer.getDocument().getPages().size();
	}

	@Override
	public RepairOptions getRepairOptions() {
		return signer.getDocument().getRepairOptions();
	}
}
