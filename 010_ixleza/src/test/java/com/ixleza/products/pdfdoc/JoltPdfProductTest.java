package com.ixleza.products.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.licensing.IxlezaLicenseException;

import org.junit.jupiter.api.Test;

class JoltPdfProductTest {

	@Test
	void loadsAndRefusesLicence() { // FND-1: the string decoders no longer fail at class load (D7)
		assertThrows(IxlezaLicenseException.class, JoltPdfProduct::checkLicense);
		assertThrows(IxlezaLicenseException.class, () -> JoltPdfProduct.containsFlag("f"));
		assertFalse(JoltPdfProduct.isLicensed());
	}
}
