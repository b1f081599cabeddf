package com.ixleza.pdfdoc.internals;

import java.security.MessageDigest;

/**
 * A message digest being computed.
 */
public class Digest {
	private final MessageDigest messageDigest;

	public Digest(MessageDigest messageDigest) {
		this.messageDigest = messageDigest;
	}

	public void update(byte[] data, int offset, int length) {
		messageDigest.update(data, offset, length);
	}

	public byte[] digest() {
		// MessageDigest.digest resets it, so the same Digest can start a new hash.
		return messageDigest.digest();
	}
}
