package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A signature without certificates can't be repaired.
 */
public class CertificatesMissingRepair extends ReparationMechanism<BaseSignature, PdfRepairContext>
{
	private final BaseSignature signature;

	public CertificatesMissingRepair(BaseSignature signature)
	{
		this.signature = signature;
	}

	@Override
	public void task(Problem<BaseSignature, PdfRepairContext> problem, PdfRepairContext context)
	{
		// Always throws: there is nothing to rebuild the certificates from, so applying this
		// repair stops with an error.
		throw new PdfException("The signature has no certificates");
	}
}
