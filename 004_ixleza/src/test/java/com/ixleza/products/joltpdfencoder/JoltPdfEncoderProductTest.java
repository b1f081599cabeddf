package com.ixleza.products.joltpdfencoder;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertThrowsExactly;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.products.ProductToken;

import java.lang.reflect.Constructor;

import org.junit.jupiter.api.Test;

class JoltPdfEncoderProductTest {

	@Test
	void refusesWithoutLicence() throws Exception { // no licence verifies, the jar is not vendor-signed
		// With no licence, both the check and a flag lookup throw rather than return a value; only
		// isLicensed answers with false.
		assertThrows(IxlezaLicenseException.class, JoltPdfEncoderProduct::checkLicense);
		assertThrows(IxlezaLicenseException.class, () -> JoltPdfEncoderProduct.containsFlag("f"));
		assertFalse(JoltPdfEncoderProduct.isLicensed());
		// The no-argument constructor is opened by reflection so that a token exists to pass in.
		Constructor<ProductToken> make = ProductToken.class.getDeclaredConstructor();
		make.setAccessible(true);
		ProductToken token = make.newInstance(); // the signature gate refuses a caller holding a token
		// This must be exactly RuntimeException; any subclass of it fails the assertion.
		assertThrowsExactly(RuntimeException.class, () -> JoltPdfEncoderProduct.getMetadata(token, "k"));
	}
}
