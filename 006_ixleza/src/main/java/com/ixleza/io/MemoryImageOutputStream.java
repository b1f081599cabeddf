package com.ixleza.io;

import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageOutputStreamImpl;

/** A growable in-memory image output stream that can be read back. */
public class MemoryImageOutputStream extends ImageOutputStreamImpl {

	private byte[] data = new byte[256];
	/**
	 * The high-water mark of written bytes; seeking back and writing again never lowers it.
	 */
	private int size;

	public MemoryImageOutputStream() {
	}

	@Override
	public void write(int b) throws IOException {
		checkClosed();
		// Pending bits are written out first so that byte writes land after them.
		flushBits();
		ensure(streamPos + 1);
		data[(int) streamPos++] = (byte) b;
		size = Math.max(size, (int) streamPos);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		checkClosed();
		flushBits();
		ensure(streamPos + len);
		System.arraycopy(b, off, data, (int) streamPos, len);
		streamPos += len;
		size = Math.max(size, (int) streamPos);
	}

	@Override
	public int read() throws IOException {
		checkClosed();
		bitOffset = 0;
		// Reads stop at size, not at the array's capacity, so the unwritten tail is never
		// returned.
		if (streamPos >= size)
			return -1;
		return data[(int) streamPos++] & 0xFF;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		checkClosed();
		bitOffset = 0;
		if (len == 0)
			return 0;
		if (streamPos >= size)
			return -1;
		int n = (int) Math.min(len, size - streamPos);
		System.arraycopy(data, (int) streamPos, b, off, n);
		streamPos += n;
		return n;
	}

	@Override
	public long length() {
		return size;
	}

	/** All bytes written so far. */
	public byte[] toArray() {
		// Returns a copy, so later writes do not change the returned array.
		return Arrays.copyOf(data, size);
	}

	private void ensure(long capacity) {
		if (capacity > data.length)
			data = Arrays.copyOf(data, (int) Math.max(capacity, 2L * data.length));
	}
}
