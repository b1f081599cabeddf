package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** RC4 with the object key of ISO 32000-1 algorithm 1. */
@AtalaInternal
public class RC4Cryptographer extends Cryptographer
{
	private final RC4Engine engine;

	public RC4Cryptographer(byte[] key, int objNumber, int genNumber)
	{
		// The engine restarts from the key on every call, so one instance handles any number of
		// strings independently.
		this.engine = new RC4Engine(objectKey(key, objNumber, genNumber, new byte[0]));
	}

	@Override
	public byte[] encrypt(byte[] data)
	{
		return this.engine.process(data);
	}

	@Override
	public byte[] decrypt(byte[] data)
	{
		// RC4 is symmetric: decrypting is the same XOR with the same keystream.
		return this.engine.process(data);
	}
}
