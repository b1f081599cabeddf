package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/** Encrypts and decrypts the strings and streams of one object. */
@AtalaInternal
public abstract class Cryptographer
{
	public abstract byte[] encrypt(byte[] data);

	public abstract byte[] decrypt(byte[] data);

	public static byte[] md5Hash(byte[] data)
	{
		try
		{
			return MessageDigest.getInstance("MD5").digest(data);
		}
		catch (NoSuchAlgorithmException e)
		{
			// Every Java platform must support MD5, so this wraps a checked exception that is not
			// expected in practice.
			throw new PdfException(e.getMessage());
		}
	}

	public static byte[] md5Hash(List<Byte> data)
	{
		byte[] bytes = new byte[data.size()];
		for (int i = 0; i < bytes.length; i++)
		{
			// Unboxing a null element throws NullPointerException.
			bytes[i] = data.get(i);
		}
		return md5Hash(bytes);
	}

	/** ISO 32000-1 algorithm 1: the document key extended by the object's number and generation (and salt), hashed and cut to n + 5 bytes (at most 16). */
	static byte[] objectKey(byte[] key, int objNumber, int genNumber, byte[] salt)
	{
		byte[] data = new byte[key.length + 5 + salt.length];
		System.arraycopy(key, 0, data, 0, key.length);
		// The low three bytes of the object number and the low two of the generation go in, least
		// significant first. Object 300 (0x12C) gives 2C 01 00.
		data[key.length] = (byte)objNumber;
		data[key.length + 1] = (byte)(objNumber >> 8);
		data[key.length + 2] = (byte)(objNumber >> 16);
		data[key.length + 3] = (byte)genNumber;
		data[key.length + 4] = (byte)(genNumber >> 8);
		System.arraycopy(salt, 0, data, key.length + 5, salt.length);
		byte[] hash = md5Hash(data);
		// A 5-byte (40-bit) key yields a 10-byte object key. A 16-byte key stays at 16.
		byte[] objectKey = new byte[Math.min(key.length + 5, 16)];
		System.arraycopy(hash, 0, objectKey, 0, objectKey.length);
		return objectKey;
	}
}
