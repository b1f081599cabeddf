package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.pdfdoc.PdfRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

import java.util.Collections;

/**
 * Removes the null certificates of a signature.
 */
public class NullCertificateRepair extends ReparationMechanism<BaseSignature, PdfRepairContext>
{
	private final BaseSignature signature;

	public NullCertificateRepair(BaseSignature signature)
	{
		this.signature = signature;
	}

	@Override
	public void task(Problem<BaseSignature, PdfRepairContext> problem, PdfRepairContext context)
	{
		// Removes all nulls in one pass; the remaining certificates keep their order. The list
		// must be mutable.
		signature.getCmsInformation().getCertificates().removeAll(Collections.singleton(null));
	}
}
