package com.ixleza.licensing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.products.Identity;
import com.ixleza.products.imaging.AtalaSignatureChecker;

import java.util.Date;

import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.junit.jupiter.api.Test;

class LicenseValidatorTest {

	// a product whose licence resource (/TestProduct.lic) is present but cannot be verified
	static class TestIdentity extends Identity {
		TestIdentity() {
			super("TestProduct", "1", new int[0]);
		}
	}

	@Test
	void verifierHasNoKey() {
		assertThrows(NumberFormatException.class, LicenseVerifier::new);
	}

	@Test
	void unverifiedLicenceGrantsNothing() {
		Identity id = new TestIdentity();
		assertFalse(LicenseValidator.byPassJarSignCheck());
		assertFalse(LicenseValidator.isLicensed(id));
		assertFalse(LicenseValidator.containsFlag(id, "vrs"));
		assertNull(LicenseValidator.getFlagValue(id, "vrs"));
		assertNull(LicenseValidator.getExpirationDate(id));
		assertFalse(LicenseValidator.getIsEvaluation(id));
		assertThrows(IxlezaLicenseException.class, () -> LicenseValidator.throwIfNotLicensed(id));
	}

	@Test
	void onlyTheVendorSignatureCounts() {
		// bcprov's jar is signed, but not by the vendor; test classes come from a directory
		assertFalse(AtalaSignatureChecker.isAtalaSigned(RSADigestSigner.class));
		assertFalse(AtalaSignatureChecker.isAtalaSigned(LicenseValidatorTest.class));
	}

}
