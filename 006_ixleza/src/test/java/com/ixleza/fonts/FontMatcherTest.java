package com.ixleza.fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class FontMatcherTest {

	private final FontInfo arial = new FontInfo("Arial Bold", "Arial", "Bold", "Arial-BoldMT", FontSpecies.TRUE_TYPE, "/f/ArialBD.ttf");
	private final FontInfo times = new FontInfo("Times", "Times", null, "Times", FontSpecies.TRUE_TYPE, "/f/times.ttf");

	@Test
	void matchesByFullName() {
		Iterator<FontInfo> found = FontMatcher.match(List.of(times, arial), FontMatcher.matchFullNamePredicate("arial bold")).iterator();
		assertEquals(arial, found.next());
		assertFalse(found.hasNext());
	}

	@Test
	void pathMatchesIgnoringCaseOnlyWhenAsked() {
		assertEquals(arial, FontMatcher.match(List.of(times, arial), FontMatcher.matchPathPredicate("/F/arialbd.TTF", true)).iterator().next());
		assertFalse(FontMatcher.match(List.of(arial), FontMatcher.matchPathPredicate("/F/arialbd.TTF", false)).iterator().hasNext());
	}
}
