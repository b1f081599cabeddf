package com.ixleza.products.ocr;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.ocr.TranslatorCollection;
import com.ixleza.products.ProductToken;

import java.lang.reflect.Constructor;

import org.junit.jupiter.api.Test;

/**
 * Expects no valid licence for the OCR product here: every licence query answers no and every
 * licensed call throws.
 */
class JoltOcrProductTest {

	@Test
	void ocrIsNotLicensed() throws Exception {
		assertFalse(JoltOcrProduct.isLicensed());
		assertThrows(IxlezaLicenseException.class, JoltOcrProduct::checkLicense);
		assertThrows(IxlezaLicenseException.class, () -> JoltOcrProduct.containsFlag("f"));
		assertThrows(IxlezaLicenseException.class, () -> JoltOcrProduct.getFlag("f"));
		// The token constructor is package-private, so the test reaches it by reflection.
		Constructor<ProductToken> make = ProductToken.class.getDeclaredConstructor();
		make.setAccessible(true);
		ProductToken token = make.newInstance(); // the signature gate refuses a caller holding a token
		// assertThrowsExactly demands a plain RuntimeException, not the licence exception
		// subclass.
		assertThrowsExactly(RuntimeException.class, () -> JoltOcrProduct.getMetadata(token, "k"));
		assertThrowsExactly(RuntimeException.class, () -> JoltOcrProduct.setMetadata(token, "k", "v"));
	}

	@Test
	void translatorListRefusedWithoutLicence() {
		assertThrows(IxlezaLicenseException.class, TranslatorCollection::new);
	}

	@Test
	void identityHasNoLicence() {
		// Identity does not override equals, so only the same instance finds the same metadata map
		// entry.
		assertSame(JoltOcrProduct.getIdentity(), JoltOcrProduct.getIdentity());
		assertFalse(LicenseValidator.isLicensed(JoltOcrProduct.getIdentity()));
		assertNull(JoltOcrProduct.getExpirationDate());
		assertFalse(JoltOcrProduct.getIsEvaluation());
	}
}
