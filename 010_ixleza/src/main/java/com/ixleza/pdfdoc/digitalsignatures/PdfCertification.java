/*
 * Turns a signature dictionary into a certification result. fromStream first checks whether the
 * dictionary's subfilter equals one of two stored strings, or whether it has no subfilter and no
 * cert but a filter starting with one of three stored prefixes. Only then does it decode the
 * Contents bytes, check the signature against the stream unless decoding already reported a FATAL
 * error, take the decoder's certificates and set validity. Errors are appended to the caller's
 * list. An unmatched dictionary yields an object that is not valid and has null CMS information.
 */
package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.pdfdoc.digitalsignatures.cryptography.SignatureDecoder;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.SignatureDictionaryBase;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

public class PdfCertification
{
	/**
	 * Stays false unless fromStream matches the dictionary and its errors contain no FATAL
	 * severity.
	 */
	private boolean valid = false;
	/**
	 * Left null when the dictionary matches neither form accepted by fromStream.
	 */
	private CmsInformation cmsInformation = null;
	private static final String[] strings;

	static {
		// Decoded once at class load; entries 3 and 4 are compared with the subfilter, entries 0
		// to 2 are filter prefixes.
		String[] encoded = new String[] { "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			strings[i] = decode(encoded[i]);
		}
	}

	// XOR-decodes a stored string with a five-step rolling key
	private static String decode(String value)
	{
		// Each character is XORed with a key chosen by its position modulo 5, so positions 0, 5
		// and 10 share one key.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 80;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 66;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 107;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Private, so instances come only from fromStream.
	 */
	private PdfCertification()
	{}

	/**
	 * @return true if digital signature information is valid
	 */
	public final boolean getIsValid() { return valid; }

	private void setValid(boolean value)
	{
		valid = value;
	}
	
	/**
	 * @return the cmsInformation
	 */
	public final CmsInformation getCmsInformation() { return cmsInformation; }

	/**
	 * @param cmsInformation
	 *            the cmsInformation to set
	 */
	private void setCmsInformation(CmsInformation cmsInformation)
	{
     this.cmsInformation = cmsInformation;
	}

    private static boolean hasPkcsSubFilter(SignatureDictionaryBase sig)
    {
        // The null test must come first because equals is called on the subfilter.
        return (sig.getSubFilter() != null) && (
                (sig.getSubFilter().equals(strings[4])) ||
                        (sig.getSubFilter().equals(strings[3])) );
    }

    /**
     * The parameter hides the static strings field; an empty array gives false.
     */
    private static boolean startsWithAny(String value, String[] strings)
    {
        for (String sample : strings)
        {
            if (value.startsWith(sample)) { return true; }
        }
        return false;
    }

    private static boolean hasFilterButNoSubFilter(SignatureDictionaryBase sig)
    {
         return sig.getSubFilter() == null && sig.getCert() == null &&
        	sig.getFilter() != null && startsWithAny(sig.getFilter(), new String[]{
           strings[2],
           strings[1],
           strings[0]
        });
    }

    @AtalaInternal
    public static PdfCertification fromStream(ImageInputStream sigStm, PdfDocument doc, SignatureDictionaryBase sig, String s, List<SignatureValidationError> errors) throws IOException
    {
         PdfCertification cert = new PdfCertification();

         if (hasPkcsSubFilter(sig) ||
              hasFilterButNoSubFilter(sig))
         {
            // A local list keeps the FATAL test to this signature's errors, not entries already in
            // the caller's list.
            ArrayList<SignatureValidationError> sigErrors = new ArrayList<SignatureValidationError>();
            SignatureDecoder decoder = decodeSignature(sigStm, doc, sig, sigErrors);
            cert.setCmsInformation(new CmsInformation(decoder.getCertificates()));
            cert.setValid(!hasFatalError(sigErrors));
            if (sigErrors.size() > 0)
              errors.addAll(sigErrors);
         }
            

         return cert;
    }

    /**
     * Returns true at the first FATAL entry; an empty list gives false.
     */
    private static boolean hasFatalError(ArrayList<SignatureValidationError> errors)
    {
        for (SignatureValidationError err : errors)
        {
            if (err.getSeverity() == SignatureValidationErrorSeverity.FATAL)
              return true;
        }

        return false;
    }

    private static SignatureDecoder decodeSignature(ImageInputStream sigStm, PdfDocument doc, SignatureDictionaryBase sig, ArrayList<SignatureValidationError> sigErrors) throws IOException
    {
        byte[] buffer = sig.getContents().getData();
        SignatureDecoder decoder = new SignatureDecoder();
        decoder.decode(buffer, sigErrors);

        // only check the signature if we didn't already encounter a serious error up to this point.
        if (!hasFatalError(sigErrors))
            decoder.checkSignature(sig, sigStm, sigErrors);
        
        // The decoder is returned even after a FATAL error, so fromStream still reads its
        // certificates.
        return decoder;
    }

}
