package com.ixleza.products.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.licensing.IxlezaLicenseException;

import org.junit.jupiter.api.Test;

class JoltPdfProductTest {

	@Test
	void loadsAndRefusesLicence() { // the string decoders do not fail at class load
		// A static initializer that threw would give ExceptionInInitializerError here, not the
		// licence exception.
		assertThrows(IxlezaLicenseException.class, JoltPdfProduct::checkLicense);
		assertThrows(IxlezaLicenseException.class, () -> JoltPdfProduct.containsFlag("f"));
		assertFalse(JoltPdfProduct.isLicensed());
	}
}
