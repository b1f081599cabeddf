package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PdfIndexedPageReferenceTest {

	@Test
	void referencesPageByIndex() {
		PdfIndexedPageReference ref = new PdfIndexedPageReference(2);
		assertEquals(PdfPageReferenceType.INDEXED, ref.getReferenceType());
		assertEquals(2, ref.getPageIndex());
	}

	@Test
	void refusesNegativeIndex() {
		PdfIndexedPageReference ref = new PdfIndexedPageReference(0);
		assertThrows(IllegalArgumentException.class, () -> ref.setPageIndex(-1));
		// A refused index leaves the previous one in place, so the check runs before the value is
		// stored.
		assertEquals(0, ref.getPageIndex());
		// The constructor applies the same non-negative rule as the setter.
		assertThrows(IllegalArgumentException.class, () -> new PdfIndexedPageReference(-1));
	}
}
