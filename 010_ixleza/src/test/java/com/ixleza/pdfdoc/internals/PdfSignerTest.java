package com.ixleza.pdfdoc.internals;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;

import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PdfSignerTest {

	@Test
	void signFailsAsPdfException() throws Exception {
		// A fresh 1024-bit RSA key is enough. The test checks only that a failure inside sign
		// reaches the caller as a PdfException.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		PrivateKey key = gen.generateKeyPair().getPrivate();
		// the algorithm and provider names are hidden strings, left blank: no signature matches "SHA256"
		assertThrows(PdfException.class, () -> new PdfSigner(key, PdfContentDigestMethod.SHA256).sign(new byte[] { 1, 2, 3 }));
	}

}
