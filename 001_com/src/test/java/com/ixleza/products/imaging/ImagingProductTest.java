package com.ixleza.products.imaging;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.products.webcapture.WebCaptureProduct;

import org.junit.jupiter.api.Test;

class ImagingProductTest {

	@Test
	void licenceCheckRefuses() { // FND-1
		assertThrows(IxlezaLicenseException.class, ImagingProduct::checkLicense);
		assertFalse(ImagingProduct.isLicensed());
	}

	@Test
	void licenceFeatureQueryAnswersNo() { // FND-2
		assertFalse(WebCaptureProduct.isVrsLicensed());
	}

	@Test
	void metadataRefusedWithoutVendorSignature() { // FND-3
		assertThrows(RuntimeException.class, () -> ImagingProduct.getMetadata(null, "k"));
		assertThrows(RuntimeException.class, () -> ImagingProduct.setMetadata(null, "k", "v"));
	}
}
