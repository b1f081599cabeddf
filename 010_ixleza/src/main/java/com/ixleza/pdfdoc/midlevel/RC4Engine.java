package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The RC4 stream cipher; each process() call starts from the key's initial state. */
@AtalaInternal
public class RC4Engine
{
	private byte[] key;

	public RC4Engine(byte[] key)
	{
		this(key, key.length);
	}

	public RC4Engine(byte[] key, int length)
	{
		setKey(key, length);
	}

	/** Uses the first length bytes of the key. */
	public final void setKey(byte[] key, int length)
	{
		// A private copy, so later changes to the caller's array do not affect the key. A length
		// of 0 makes process fail on i % 0.
		this.key = new byte[length];
		System.arraycopy(key, 0, this.key, 0, length);
	}

	public byte[] process(byte[] data)
	{
		// The state is rebuilt on every call, so each call starts the keystream over.
		int[] s = new int[256];
		for (int i = 0; i < 256; i++)
		{
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++)
		{
			// The key repeats across the 256 steps: a 5-byte key is read at i % 5.
			j = (j + s[i] + (this.key[i % this.key.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int k = 0, i = 0, j = 0; k < data.length; k++)
		{
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			// The data byte is XORed with the next keystream byte; the output has the input's
			// length.
			out[k] = (byte)(data[k] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}
}
