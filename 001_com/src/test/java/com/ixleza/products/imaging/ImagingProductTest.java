package com.ixleza.products.imaging;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertThrowsExactly;

import com.ixleza.annotate.Unlicensed;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.products.ProductToken;
import com.ixleza.products.webcapture.WebCaptureProduct;

import org.junit.jupiter.api.Test;

class ImagingProductTest {

	@Test
	void licenceCheckRefuses() {
		// The check must throw and the query must answer false; both are asserted so the two
		// cannot disagree.
		assertThrows(IxlezaLicenseException.class, ImagingProduct::checkLicense);
		assertFalse(ImagingProduct.isLicensed());
	}

	@Test
	void licenceFeatureQueryAnswersNo() {
		assertFalse(WebCaptureProduct.isVrsLicensed());
	}

	@Test
	void metadataRefusedWithoutVendorSignature() { // the signature gate refuses a caller holding a token
		ProductToken token = Unlicensed.instance(ProductToken.class);
		// assertThrowsExactly fails on any subclass, so the gate has to throw a plain
		// RuntimeException for the get and the set alike.
		assertThrowsExactly(RuntimeException.class, () -> ImagingProduct.getMetadata(token, "k"));
		assertThrowsExactly(RuntimeException.class, () -> ImagingProduct.setMetadata(token, "k", "v"));
	}
}
