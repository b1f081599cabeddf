package com.ixleza.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MemoryStreamsTest {

	@Test
	void writtenBytesReadBack() throws Exception {
		MemoryImageOutputStream m = new MemoryImageOutputStream();
		m.write(7);
		m.write(new byte[300]);
		m.seek(0);
		assertEquals(7, m.read());
		assertEquals(301, m.length());
		assertEquals(301, m.toArray().length);
	}

	@Test
	void byteArrayStreamSeeksAndEnds() throws Exception {
		ByteArrayImageInputStream s = new ByteArrayImageInputStream(new byte[] { 1, 2, 3 });
		s.seek(1);
		byte[] buf = new byte[4];
		assertEquals(2, s.read(buf, 0, 4));
		assertArrayEquals(new byte[] { 2, 3, 0, 0 }, buf);
		assertEquals(-1, s.read());
		assertEquals(3, s.length());
	}
}
