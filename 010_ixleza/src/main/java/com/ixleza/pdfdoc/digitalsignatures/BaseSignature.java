package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.CertificationPermissions;
import com.ixleza.pdfdoc.midlevel.MLPdfDocumentContext;
import com.ixleza.pdfdoc.midlevel.DocMdpTransformParams;
import com.ixleza.pdfdoc.midlevel.SignatureDictionaryWriter;
import com.ixleza.pdfdoc.midlevel.SignatureReference;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.TransformMethod;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.security.cert.X509Certificate;
import java.util.List;

import org.joda.time.DateTime;

/**
 * <p>
 * BaseSignature is the base class for all signature types as it holds the
 * information needed by all signatures in order to get created.
 * </p>
 */
public class BaseSignature implements Validatable
{

	private CmsInformation cmsInformation;
	private boolean visible;

	/**
	 * Constructs a new instance of the BaseSignature class
	 * 
	 * @param cmsInformation
	 *           CMS information to apply to the signature
	 * @param visible
	 *           a value indicating whether this signature should be shown on the
	 *           page
	 */
	protected BaseSignature(CmsInformation cmsInformation, boolean visible)
	{
		setCmsInformation(cmsInformation);
		setIsVisible(visible);
	}

	/**
	 * Gets the CMS information associated with this signature
	 */
	public CmsInformation getCmsInformation()
	{
		return cmsInformation;
	}

	/**
	 * Sets the CMS information associated with this signature
	 */
	public void setCmsInformation(CmsInformation value)
	{
      if (value == null) throw new IllegalArgumentException(strings[16]);
      cmsInformation = value;
	}

	@AtalaInternal
	public SignatureDictionaryWriter createSig(PdfDocumentWriter writer)
	{
		SignatureDictionaryWriter sigDict = new SignatureDictionaryWriter(this);
		writer.getReference(sigDict);

		sigDict.setFilter(strings[11]);
		sigDict.setSubFilter(strings[12]);

		return sigDict;
	}

	@AtalaInternal
	public void createCertificate(MLPdfDocumentContext tempContext,
			PdfDocumentWriter tempDocWriter)
	{
      // Create a certification signature. It is not written to the document
      // until the end, but a reference to it is added for later writing.

		tempContext.setPerms(new CertificationPermissions());

		SignatureDictionaryWriter certSig = createSig(tempDocWriter);
		tempContext.getPerms().setDocMDP(certSig);

		certSig.setReference(new SignatureReference[1]);

		// create a reference dict
		SignatureReference sigRef = new SignatureReference();
		sigRef.setTransformMethod(TransformMethod.DOC_MDP);

		// add the temp context for later reference
		sigRef.getExtraEntries().put(strings[3], tempContext);

		// Make sure we are the right object type or throw an error
		BaseDocumentCertification certification = TypeCast.as(this, BaseDocumentCertification.class);
		if (certification == null) throw new PdfException(strings[5]);

		DocMdpTransformParams refParms = new DocMdpTransformParams();
		refParms.setP(certification.getAllowedChanges().value());
		refParms.setV(strings[4]);
		sigRef.setTransformParams(refParms);

		certSig.getReference()[0] = sigRef;

		// Delay writing this until the end
		certSig.setDelayWriting(true);

		// The signing time is set before the document is signed.
		tempDocWriter.setSigningTime(DateTime.now());
	}

	/**
	 * The signatures visibility property
	 */
	public final boolean getIsVisible()
	{
		return visible;
	}

	public final void setIsVisible(boolean isVisible)
	{
		visible = isVisible;
	}

	@Override
	public void validate(ProblemList problems, RepairContext repairContext)
	{
		PdfRepairContext rc = TypeCast.as(repairContext, PdfRepairContext.class);
		if (rc == null)
		{
		  String msg = null;
          if (repairContext == null) {
              msg = strings[6];
          } else {
              msg = repairContext.getClass().getName();
          }
		  
		  throw new IllegalArgumentException(msg);
		}
		
		checkCertificates(problems, rc);

		LLValidate(problems, rc);
	}

	@AtalaInternal
   public void LLValidate(ProblemList problems, PdfRepairContext repairContext)
	{
	}

	private void checkCertificates(ProblemList problems,
			PdfRepairContext repairContext)
	{
      if (getCmsInformation().getCertificates() == null ||
              getCmsInformation().getCertificates().size() == 0) {
          Problem<BaseSignature, PdfRepairContext> missingCertificates = new Problem(
                  this, strings[10],
                  strings[9],
                  PdfRepairConsequences.catastrophic(strings[8]),
                  repairContext, new CertificatesMissingRepair(this));
          problems.add(missingCertificates);
          return;
      } else {
          if (allCertificatesNull(getCmsInformation().getCertificates())) {
              problems.add(createNoCertificatesProblem(repairContext));
              return;
          } else {
              for (int i = 0; i < getCmsInformation().getCertificates().size(); ++i) {
                  X509Certificate cert = getCmsInformation().getCertificates()
                          .get(i);
                  if (cert == null) {
                      problems.add(createNullCertificateProblem(i, repairContext));
                  }
              }
          }
      }
	}

	private static boolean allCertificatesNull(List<X509Certificate> certs)
	{
      for (int i = 0; i < certs.size(); ++i) {
          if (certs.get(i) != null) { return false; }
      }
      return true;
	}

	private Problem<BaseSignature, PdfRepairContext> createNoCertificatesProblem(
			PdfRepairContext repairContext)
	{
      Problem<BaseSignature, PdfRepairContext> missingCertificates = new Problem(
              this, strings[13],
              strings[15],
              PdfRepairConsequences.catastrophic(strings[14]), repairContext,
              new NoCertificatesRepair(this));
      return missingCertificates;
	}

	private Problem<BaseSignature, PdfRepairContext> createNullCertificateProblem(
			int index, PdfRepairContext repairContext)
	{
      Problem<BaseSignature, PdfRepairContext> missingCertificates = new Problem(
              this, strings[0],
              String.format(strings[2],
                      index), PdfRepairConsequences.major(strings[1]), repairContext,
              new NullCertificateRepair(this));
      return missingCertificates;
	}

   public RepairContext makeRepairContext(Object contextObject)
   {
       PdfRepairContext rc = TypeCast.as(contextObject, PdfRepairContext.class);
       if (rc != null)
         return rc;
       return new PdfDocumentCertificationRepairContext(contextObject);
   }

private static final String[] strings;

static {
	String[] encoded = new String[] {
	"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
	strings = new String[encoded.length];
	for (int i = 0; i < encoded.length; i++)
	{
		strings[i] = decode(encoded[i]);
	}
}

	// XOR-decodes a stored string with a five-step rolling key
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 61;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 101;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
