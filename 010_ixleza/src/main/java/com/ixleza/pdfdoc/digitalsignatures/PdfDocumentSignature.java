package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.pdfdoc.generating.annotations.SignatureWidgetAnnotation;

/**
 * Represents a digital signature that has an associated signature widget
 * annotation
 */
public class PdfDocumentSignature extends BaseSignature
{
	private SignatureWidgetAnnotation signatureWidget;
	private boolean autoGenerateSignatureAppearance;

	/**
	 * Constructs a new instance of a PdfDocumentSignature
	 * 
	 * @param cmsInfo
	 *           the CMS information for this signature
	 * @param widget
	 *           the signature widget associated with the signature
	 * @param isVisible
	 *           a value indicating whether this signature will visible on the
	 *           page
	 * @param autoGenerateSignatureAppearance
	 *           a value indicating whether this signature appearance should be
	 *           automatically generated
	 */
	public PdfDocumentSignature(CmsInformation cmsInfo,
			SignatureWidgetAnnotation widget, boolean isVisible,
			boolean autoGenerateSignatureAppearance)
	{
		super(cmsInfo, isVisible);

      if (widget == null) throw new IllegalArgumentException(text);
      setSignatureWidget(widget);
		setAutoGenerateSignatureAppearance(autoGenerateSignatureAppearance);
	}

	/**
	 * The SignatureWidgetAnnotation associated with this signature
	 */
	public final SignatureWidgetAnnotation getSignatureWidget()
	{
		return signatureWidget;
	}

	private void setSignatureWidget(SignatureWidgetAnnotation value)
	{
      signatureWidget = value;
	}

	/**
	 * A value indicating whether this signature appearance will be
	 * automatically generated.
	 */
	public final boolean getAutoGenerateSignatureAppearance()
	{
		return autoGenerateSignatureAppearance;
	}

	/**
	 * Sets a value indicating whether this signature appearance will be
	 * automatically generated.
	 */
	public final void setAutoGenerateSignatureAppearance(boolean value)
	{
      autoGenerateSignatureAppearance = value;
	}

	private static final String text = decode("");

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
					key = 26;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 113;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
