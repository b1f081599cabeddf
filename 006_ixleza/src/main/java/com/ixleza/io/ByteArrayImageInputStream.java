package com.ixleza.io;

import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

/** A random-access image input stream over a byte array. */
public class ByteArrayImageInputStream extends ImageInputStreamImpl {

	private final byte[] data;

	public ByteArrayImageInputStream(byte[] data) {
		this.data = data;
	}

	@Override
	public int read() throws IOException {
		checkClosed();
		// Byte reads discard any partial-bit position.
		bitOffset = 0;
		if (streamPos >= data.length)
			return -1;
		// streamPos is below data.length here, so the int cast is exact.
		return data[(int) streamPos++] & 0xFF;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		checkClosed();
		bitOffset = 0;
		if (len == 0)
			return 0;
		if (streamPos >= data.length)
			return -1;
		// Copies at most what remains: with 10 bytes left and len 64, 10 are copied.
		int n = (int) Math.min(len, data.length - streamPos);
		System.arraycopy(data, (int) streamPos, b, off, n);
		streamPos += n;
		return n;
	}

	@Override
	public long length() {
		return data.length;
	}
}
