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
	void signFailsAsPdfException() throws Exception { // PC-13
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		PrivateKey key = gen.generateKeyPair().getPrivate();
		// the algorithm and provider names are hidden strings, left blank: no signature matches "SHA256"
		assertThrows(PdfException.class, () -> new PdfSigner(key, PdfContentDigestMethod.SHA256).sign(new byte[] { 1, 2, 3 }));
	}

	@Test
	void digestsStreamToItsEnd() throws Exception { // the signed-range hash SignatureDictionaryWriter takes
		byte[] data = new byte[20000];
		Arrays.fill(data, (byte) 7);
		for (PdfContentDigestMethod method : PdfContentDigestMethod.values()) {
			ByteArrayImageInputStream in = new ByteArrayImageInputStream(data);
			in.seek(100);
			MessageDigest expected = MessageDigest.getInstance(method.name().replace("SHA", "SHA-"));
			expected.update(data, 100, data.length - 100);
			assertArrayEquals(expected.digest(), DigestUtils.digest(in, DigestUtils.getDigest(method.getHashName())));
		}
		assertThrows(PdfException.class, () -> DigestUtils.getDigest("MD9"));
	}
}
