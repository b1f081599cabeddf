package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class OcrCollectionsTest {

	@Test
	void eachChangeFiresOneEvent() { // J3
		List<OcrPageElementEvent> seen = new ArrayList<>();
		OcrPageCollection pages = new OcrPageCollection();
		pages.addOcrPageElementEventListener(seen::add);
		OcrPage page = new OcrPage();
		pages.add(page);
		pages.remove(page);
		pages.clear();
		assertEquals(3, seen.size());
		assertSame(pages, seen.get(0).getSource());

		OcrWordCollection words = new OcrWordCollection();
		words.addOcrPageElementEventListener(seen::add);
		words.add(new OcrWord("w"));
		assertEquals(4, seen.size());
		assertSame(words, seen.get(3).getSource());
	}

	@Test
	void noEventWithoutAChangeOrAListener() {
		int[] n = { 0 };
		OcrPageElementEventListener counter = e -> n[0]++;
		OcrLineCollection lines = new OcrLineCollection();
		lines.addOcrPageElementEventListener(counter);
		assertFalse(lines.remove(new OcrLine(new OcrWordCollection())));
		lines.removeOcrPageElementEventListener(counter);
		lines.add(new OcrLine(new OcrWordCollection()));
		assertEquals(0, n[0]);
	}
}
