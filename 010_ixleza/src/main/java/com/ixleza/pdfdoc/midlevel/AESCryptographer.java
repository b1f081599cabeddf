package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-128 in CBC mode with PKCS#5 padding; the data starts with its random 16-byte IV. */
@AtalaInternal
public class AESCryptographer extends Cryptographer
{
	private static final byte[] SALT = { 0x73, 0x41, 0x6c, 0x54 };

	private final SecretKeySpec key;

	public AESCryptographer(byte[] key, int objNumber, int genNumber)
	{
		// The AES key is what objectKey gives for the document key, these object numbers and SALT.
		this.key = new SecretKeySpec(objectKey(key, objNumber, genNumber, SALT), "AES");
	}

	@Override
	public byte[] encrypt(byte[] data)
	{
		byte[] iv = new byte[16];
		// A fresh random IV per call, so encrypting the same data twice gives different output.
		new SecureRandom().nextBytes(iv);
		byte[] encrypted = run(Cipher.ENCRYPT_MODE, iv, data, 0, data.length);
		// Layout: IV in bytes 0 to 15, ciphertext after it; decrypt reads the same layout.
		byte[] out = new byte[16 + encrypted.length];
		System.arraycopy(iv, 0, out, 0, 16);
		System.arraycopy(encrypted, 0, out, 16, encrypted.length);
		return out;
	}

	@Override
	public byte[] decrypt(byte[] data)
	{
		byte[] iv = new byte[16];
		// data must hold at least the 16-byte IV; a bad key or padding becomes a PdfException in
		// run.
		System.arraycopy(data, 0, iv, 0, 16);
		return run(Cipher.DECRYPT_MODE, iv, data, 16, data.length - 16);
	}

	private byte[] run(int mode, byte[] iv, byte[] data, int offset, int length)
	{
		try
		{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, this.key, new IvParameterSpec(iv));
			return cipher.doFinal(data, offset, length);
		}
		catch (GeneralSecurityException e)
		{
			throw new PdfException(e.getMessage());
		}
	}
}
