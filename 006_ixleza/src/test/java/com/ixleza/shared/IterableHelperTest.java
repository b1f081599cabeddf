package com.ixleza.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class IterableHelperTest {

	@Test
	void firstOrNullAndConvert() {
		assertNull(IterableHelper.firstOrNull(List.of()));
		assertEquals(Integer.valueOf(2), IterableHelper.firstOrNull(IterableHelper.convert(String::length, List.of("ab", "c"))));
	}
}
