package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class PdfExceptionsTest {

	@Test
	void wrapsIoExceptions() {
		// With a context, the wrapped message is the context followed by the cause's message.
		PdfException e = assertThrows(PdfException.class, () -> PdfExceptions.exception("ctx", new IOException("disk")));
		// the joining texts are hidden strings, left blank
		assertEquals("ctxdisk", e.getMessage());
		// Without a context, only the cause's message is checked, and only as the end of the
		// wrapped message.
		assertTrue(assertThrows(PdfException.class, () -> PdfExceptions.exception(new IOException("disk"))).getMessage().endsWith("disk"));
	}

	@Test
	void parseExceptionLoads() { // E: the decoder no longer fails on its empty string at class load
		// The no-argument constructor gives an empty message, not null.
		assertEquals("", new PdfParseException().getMessage());
		assertEquals("bad", new PdfParseException("bad").getMessage());
	}
}
