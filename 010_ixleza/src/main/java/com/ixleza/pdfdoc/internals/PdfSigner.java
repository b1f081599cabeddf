/*
 * Signs byte data with a private key held from construction, building the JCA signature algorithm
 * name from the digest method's hash name, a separator string and the key's algorithm name. A
 * static block registers the BouncyCastle provider when the class loads, and a later static block
 * fills the message table that the constructor and sign() read. Each sign() call creates its own
 * Signature and turns every checked JCA failure into an unchecked PdfException.
 */
package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.products.AtalaInternal;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Creates digital signatures with a private key.
 */
@AtalaInternal
public class PdfSigner {
	/**
	 * Set once in the constructor and passed to initSign on every sign() call.
	 */
	private PrivateKey privateKey;
	private PdfContentDigestMethod digestMethod;
	/**
	 * Last part of the signature algorithm name; it holds the key's own algorithm name unless the
	 * constructor replaced it.
	 */
	private String algorithm;
	private static final String[] strings;

	static {
		// sign() asks for the signature by provider name: the provider must be installed
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * Create a signer with the specific digest method and private key.
	 * @param privateKey the private key to use for signing
	 * @param digestMethod the digest method (SHA1, SHA256, etc.)
	 */
	public PdfSigner(PrivateKey privateKey, PdfContentDigestMethod digestMethod) {
		this.privateKey = privateKey;
		this.digestMethod = digestMethod;
		// A null private key fails here with a NullPointerException, before any signing is
		// attempted.
		algorithm = this.privateKey.getAlgorithm();
		// Any key algorithm name that begins with the strings[1] prefix is mapped to the single
		// name strings[0]; other names are kept unchanged.
		if (algorithm.startsWith(strings[1]))
			algorithm = strings[0];
	}

	/**
	 * Sign the specified input data using the digest method and private key
	 * specified in the constructor.
	 * @param data the data to sign
	 * @return the signature bytes.
	 */
	public byte[] sign(byte[] data) {
		// Built before the try block so that the catch blocks can put the full algorithm name into
		// their messages.
		String
			signatureAlgorithm = digestMethod.getHashName() + strings[9] + algorithm;
		
		// A new Signature per call means no state is carried from one call to the next, so calls
		// on different threads do not share a Signature object.
		try
		{
			// the provider name may be blank: then the installed providers are asked in turn
			Signature
				signature = strings[5].isEmpty() ? Signature.getInstance(signatureAlgorithm) : Signature.getInstance(signatureAlgorithm, strings[5]);
			// The JCA requires initSign before update and sign; calling them out of that order
			// raises SignatureException.
			signature.initSign(privateKey);
			signature.update(data);
			return signature.sign();
		}
		catch (SignatureException se)
		{
			// Checked JCA exceptions are rethrown as PdfException so that callers need no throws
			// clause.
			throw new PdfException(strings[3] + se.getMessage());
		}
		catch (InvalidKeyException ike)
		{
			// Raised when the key does not match the chosen algorithm, for example when the key
			// type differs from the one in the name.
			throw new PdfException(strings[4] + ike.getMessage());
		}
		catch (NoSuchProviderException ne)
		{
			// Only the two-argument getInstance, which names a provider, can throw this.
			throw new PdfException(strings[8] + signatureAlgorithm + strings[7]);
		}
		catch (NoSuchAlgorithmException nse)
		{
			// The message names the whole algorithm string, so it shows which hash and key
			// combination had no implementation.
			throw new PdfException(strings[2] + signatureAlgorithm + strings[6]);
		}		
	}
	
	// Decodes the obfuscated message strings.
	static 
	{
		// Ten table entries, read by index elsewhere in the class.
		String[] values = new String[10];
		char[] chars0 = "".toCharArray();
		for (int i=0; i<chars0.length; i++) {
			int key = i;
			// Each character's key depends on its position modulo 5: 31, 94, 24, 13, then 103;
			// position 7 gives 7 % 5 = 2, so its key is 24. The starting value key = i is always
			// replaced.
			switch (i%5) {
				case 0:
				key = 31;
				break;
			
				case 1:
				key = 94;
				break;
			
				case 2:
				key = 24;
				break;
			
				case 3:
				key = 13;
				break;
			
				default:
				key = 103;
			}
			// XOR with the same key twice restores the character, so the same loop both encodes
			// and decodes.
			chars0[i] = (char)(chars0[i]^key);
		}
		values[0] = new String(chars0).intern();
		
		char[] chars1 = "".toCharArray();
		for (int i=0; i<chars1.length; i++) {
			int key = i;
			switch (i%5) {
				case 0:
				key = 31;
				break;
			
				case 1:
				key = 94;
				break;
			
				case 2:
				key = 24;
				break;
			
				case 3:
				key = 13;
				break;
			
				default:
				key = 103;
			}
			chars1[i] = (char)(chars1[i]^key);
		}
		values[1] = new String(chars1).intern();
		
		char[] chars2 = "".toCharArray();
		for (int i=0; i<chars2.length; i++) {
			int key = i;
			switch (i%5) {
				case 0:
				key = 31;
				break;
			
				case 1:
				key = 94;
				break;
			
				case 2:
				key = 24;
				break;
			
				case 3:
				key = 13;
				break;
			
				default:
				key = 103;
			}
			chars2[i] = (char)(chars2[i]^key);
		}
		values[2] = new String(chars2).intern();
		
		char[] chars3 = "".toCharArray();
		for (int i=0; i<chars3.length; i++) {
			int key = i;
			switch (i%5) {
				case 0:
				key = 31;
				break;
			
				case 1:
				key = 94;
				break;
			
				case 2:
				key = 24;
				break;
			
				case 3:
				key = 13;
				break;
			
				default:
				key = 103;
			}
			chars3[i] = (char)(chars3[i]^key);
		}
		values[3] = new String(chars3).intern();
		
		char[] chars4 = "".toCharArray();
		for (int i=0; i<chars4.length; i++) {
			int key = i;
			switch (i%5) {
				case 0:
				key = 31;
				break;
			
				case 1:
				key = 94;
				break;
			
				case 2:
				key = 24;
				break;
			
				case 3:
				key = 13;
				break;
			
				default:
				key = 103;
			}
			chars4[i] = (char)(chars4[i]^key);
		}
		values[4] = new String(chars4).intern();
		
		char[] chars5 = "".toCharArray();
		for (int i=0; i<chars5.length; i++) {
			int key = i;
			switch (i%5) {
				case 0:
				key = 31;
				break;
			
				case 1:
				key = 94;
				break;
			
				case 2:
				key = 24;
				break;
			
				case 3:
				key = 13;
				break;
			
				default:
				key = 103;
			}
			chars5[i] = (char)(chars5[i]^key);
		}
		values[5] = new String(chars5).intern();
		
		char[] chars6 = "".toCharArray();
		for (int i=0; i<chars6.length; i++) {
			int key = i;
			switch (i%5) {
				case 0:
				key = 31;
				break;
			
				case 1:
				key = 94;
				break;
			
				case 2:
				key = 24;
				break;
			
				case 3:
				key = 13;
				break;
			
				default:
				key = 103;
			}
			chars6[i] = (char)(chars6[i]^key);
		}
		values[6] = new String(chars6).intern();
		
		char[] chars7 = "".toCharArray();
		for (int i=0; i<chars7.length; i++) {
			int key = i;
			switch (i%5) {
				case 0:
				key = 31;
				break;
			
				case 1:
				key = 94;
				break;
			
				case 2:
				key = 24;
				break;
			
				case 3:
				key = 13;
				break;
			
				default:
				key = 103;
			}
			chars7[i] = (char)(chars7[i]^key);
		}
		values[7] = new String(chars7).intern();
		
		char[] chars8 = "".toCharArray();
		for (int i=0; i<chars8.length; i++) {
			int key = i;
			switch (i%5) {
				case 0:
				key = 31;
				break;
			
				case 1:
				key = 94;
				break;
			
				case 2:
				key = 24;
				break;
			
				case 3:
				key = 13;
				break;
			
				default:
				key = 103;
			}
			chars8[i] = (char)(chars8[i]^key);
		}
		values[8] = new String(chars8).intern();
		
		char[] chars9 = "".toCharArray();
		for (int i=0; i<chars9.length; i++) {
			int key = i;
			switch (i%5) {
				case 0:
				key = 31;
				break;
			
				case 1:
				key = 94;
				break;
			
				case 2:
				key = 24;
				break;
			
				case 3:
				key = 13;
				break;
			
				default:
				key = 103;
			}
			chars9[i] = (char)(chars9[i]^key);
		}
		values[9] = new String(chars9).intern();
		
		// The shared field is assigned only once all ten entries are filled.
		strings = values;
	}

}
