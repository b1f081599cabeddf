package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A signature whose certificates are all null can't be repaired.
 */
public class NoCertificatesRepair extends ReparationMechanism<BaseSignature, PdfRepairContext>
{
	private final BaseSignature signature;

	public NoCertificatesRepair(BaseSignature signature)
	{
		this.signature = signature;
	}

	@Override
	public void task(Problem<BaseSignature, PdfRepairContext> problem, PdfRepairContext context)
	{
		// Always throws: with every entry null, removing the nulls would leave no certificate, so
		// this problem can't be repaired.
		throw new PdfException("All certificates of the signature are null");
	}
}
