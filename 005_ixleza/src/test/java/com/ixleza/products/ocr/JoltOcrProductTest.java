package com.ixleza.products.ocr;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.ocr.TranslatorCollection;

import org.junit.jupiter.api.Test;

class JoltOcrProductTest {

	@Test
	void ocrIsNotLicensed() { // J10
		assertFalse(JoltOcrProduct.isLicensed());
		assertThrows(IxlezaLicenseException.class, JoltOcrProduct::checkLicense);
		assertThrows(IxlezaLicenseException.class, () -> JoltOcrProduct.containsFlag("f"));
		assertThrows(IxlezaLicenseException.class, () -> JoltOcrProduct.getFlag("f"));
		assertThrows(RuntimeException.class, () -> JoltOcrProduct.getMetadata(null, "k"));
		assertThrows(RuntimeException.class, () -> JoltOcrProduct.setMetadata(null, "k", "v"));
	}

	@Test
	void translatorListRefusedWithoutLicence() { // J9
		assertThrows(IxlezaLicenseException.class, TranslatorCollection::new);
	}

	@Test
	void identityHasNoLicence() {
		assertSame(JoltOcrProduct.getIdentity(), JoltOcrProduct.getIdentity());
		assertFalse(LicenseValidator.isLicensed(JoltOcrProduct.getIdentity()));
		assertNull(JoltOcrProduct.getExpirationDate());
		assertFalse(JoltOcrProduct.getIsEvaluation());
	}
}
