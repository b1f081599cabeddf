package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.PdfException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumSet;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/**
 * Each test pins down key, length and format rules with small fixed inputs, so a change to a rule
 * shows up as a changed byte count or a failed round trip.
 */
class PdfSecurityRulesTest
{
	private static byte[] bytes(String s)
	{
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	@Test
	void rc4MatchesItsTestVectorWithTheGivenKeyLengthAndRestartsEachCall()
	{
		byte[] expected = { (byte)0xBB, (byte)0xF3, 0x16, (byte)0xE8, (byte)0xD9, 0x40, (byte)0xAF, 0x0A, (byte)0xD3 };
		assertArrayEquals(expected, new RC4Engine(bytes("Key")).process(bytes("Plaintext")));
		// The length argument keeps only the first 3 bytes of "Keystone", which is the same key as
		// "Key".
		RC4Engine engine = new RC4Engine(bytes("Keystone"), 3);
		engine.process(bytes("Plaintext"));
		// The second call still yields the first call's output, so each process call restarts from
		// the key schedule instead of continuing the keystream.
		assertArrayEquals(expected, engine.process(bytes("Plaintext")));
	}

	@Test
	void objectKeysFollowAlgorithm1ForRc4AndAes() throws Exception
	{
		byte[] data = bytes("secret");
		// RC4: MD5 of the key, the object number's low 3 bytes and the generation's low 2 bytes, cut to n + 5 bytes
		byte[] objectKey = Arrays.copyOf(Cryptographer.md5Hash(new byte[] { 1, 2, 3, 4, 5, 0x34, 0x12, 0, 2, 0 }), 10);
		assertArrayEquals(new RC4Engine(objectKey).process(data), new RC4Cryptographer(new byte[] { 1, 2, 3, 4, 5 }, 0x1234, 2).encrypt(data));

		// AES: the same with "sAlT" appended; the data starts with its IV
		byte[] key = new byte[16];
		// 25 bytes are the 16-byte key, 3 object bytes, 2 generation bytes and the 4 salt bytes.
		byte[] salted = new byte[25];
		// This is the low byte of object number 7.
		salted[16] = 7;
		System.arraycopy(bytes("sAlT"), 0, salted, 21, 4);
		AESCryptographer aes = new AESCryptographer(key, 7, 0);
		byte[] encrypted = aes.encrypt(data);
		// 16 bytes of IV plus the 6-byte "secret" padded to one 16-byte block.
		assertEquals(32, encrypted.length);
		assertArrayEquals(data, aes.decrypt(encrypted));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Cryptographer.md5Hash(salted), "AES"), new IvParameterSpec(encrypted, 0, 16));
		assertArrayEquals(data, cipher.doFinal(encrypted, 16, 16));
	}

	@Test
	void theCryptographerFollowsTheRevisionAndTheDefaultCryptFilter() throws Exception
	{
		EncryptionDictionary enc = new EncryptionDictionary();
		enc.setKey(new byte[16]);
		enc.setR(2);
		// Revision 2 gives RC4 without any crypt filter.
		assertTrue(StandardEncryption.getCryptographer(enc, null, 1, 0) instanceof RC4Cryptographer);
		enc.setR(4);
		// Revisions 4 and 5 are refused when the dictionary has no crypt filters.
		assertThrows(PdfException.class, () -> StandardEncryption.getCryptographer(enc, null, 1, 0));
		enc.setR(5);
		assertThrows(PdfException.class, () -> StandardEncryption.getCryptographer(enc, null, 1, 0));

		// read crypt filters are CryptFilterDictionary with WritablePdfName values; the names looked up are hidden and
		// blank, so the blank filter's blank method is the first one tried: RC4
		byte[] text = bytes("<< /Filter / /R 4 /O () /U () /P 0 /CF << / << / / >> >> >>");
		EncryptionDictionary read = (EncryptionDictionary)AbstractPdfObject.fromFilePdfDict(null,
				PdfSecurityJobsTest.dictionaryAt(text, 0), EncryptionDictionary.class, null);
		// The parsed dictionary carries no key, so one is set before a cryptographer is asked for.
		read.setKey(new byte[16]);
		assertTrue(StandardEncryption.getCryptographer(read, null, 1, 0) instanceof RC4Cryptographer);
		// a default filter without a method is refused
		EncryptionDictionary noMethod = (EncryptionDictionary)AbstractPdfObject.fromFilePdfDict(null,
				PdfSecurityJobsTest.dictionaryAt(bytes("<< /Filter / /R 4 /O () /U () /P 0 /CF << / << >> >> >>"), 0), EncryptionDictionary.class, null);
		assertThrows(PdfException.class, () -> StandardEncryption.getCryptographer(noMethod, null, 1, 0));
	}

	@Test
	void theKeyDependsOnTheRevisionLengthPermissionsAndIdentifier()
	{
		EncryptionDictionary enc = new EncryptionDictionary();
		enc.setR(3);
		enc.setLength(128);
		enc.setP(DocumentPermission.getDefault());
		Trailer trailer = new Trailer();
		trailer.generateAndAssignDocumentID();
		StandardEncryption.computeEncryptionKeys("o", "u", enc, trailer);
		// A length of 128 bits gives a 16-byte key, and O is 32 bytes.
		assertEquals(16, enc.getKey().length);
		assertEquals(32, enc.getO().length);

		// Changing only the permissions makes the same password fail, so P takes part in the key.
		enc.setP(EnumSet.of(DocumentPermission.PRINT));
		assertFalse(StandardEncryption.isUserPasswordCorrect("u", enc, trailer));
		enc.setP(DocumentPermission.getDefault());
		// The old ID is removed before a new one is assigned. With a different identifier the
		// password no longer matches.
		trailer.getExtraEntries().remove("ID");
		trailer.generateAndAssignDocumentID();
		assertFalse(StandardEncryption.isUserPasswordCorrect("u", enc, trailer));

		enc.setR(2);
		// Revision 2 gives a 5-byte key even though the length is set to 128.
		assertEquals(5, StandardEncryption.computeEncryptionKey("u", enc, trailer).length);
	}
}
