package com.ixleza.pdfdoc.internals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.pdfdoc.PdfException;

import org.junit.jupiter.api.Test;

class MethodCallbackTest {

	public static class Target {
		public String last;

		public void take(String s) {
			if (s == null)
				throw new IllegalStateException();
			last = s;
		}
	}

	@Test
	void invokesMethodByName() { // the reflection call of StreamRecoveryHandler's procedures
		Target t = new Target();
		MethodCallback take = new MethodCallback(t, "take", String.class);
		take.invoke("x");
		assertEquals("x", t.last);
		assertThrows(IllegalStateException.class, () -> take.invoke(null));
		// a blank (hidden) method name fails only when called
		MethodCallback blank = new MethodCallback(t, "", String.class);
		assertThrows(PdfException.class, () -> blank.invoke("x"));
	}
}
