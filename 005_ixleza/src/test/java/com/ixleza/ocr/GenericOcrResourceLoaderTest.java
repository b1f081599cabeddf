package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class GenericOcrResourceLoaderTest {

	/**
	 * The base paths are exactly the resource folder, with no other entry and no prefix.
	 */
	@Test
	void resourcesAreSearchedInTheWorkingDirectory() {
		// the folder name is hidden (blank); it is taken as it is, relative to the working directory
		assertEquals(List.of(GenericOcrResourceLoader.getOcrResources()), GenericOcrResourceLoader.getBaseResourcePaths());
	}
}
