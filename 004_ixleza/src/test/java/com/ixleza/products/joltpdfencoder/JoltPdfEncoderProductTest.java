package com.ixleza.products.joltpdfencoder;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.licensing.IxlezaLicenseException;

import org.junit.jupiter.api.Test;

class JoltPdfEncoderProductTest {

	@Test
	void refusesWithoutLicence() { // PC-19: no licence verifies, the jar is not vendor-signed
		assertThrows(IxlezaLicenseException.class, JoltPdfEncoderProduct::checkLicense);
		assertThrows(IxlezaLicenseException.class, () -> JoltPdfEncoderProduct.containsFlag("f"));
		assertFalse(JoltPdfEncoderProduct.isLicensed());
		assertThrows(RuntimeException.class, () -> JoltPdfEncoderProduct.getMetadata(null, "k"));
	}
}
