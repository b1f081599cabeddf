package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

class OcrCollectionsTest {

	private static <T> void change(Collection<T> c, T a, T b) {
		c.add(a);
		c.add(b);
		c.remove(a);
		c.clear();
	}

	@Test
	void eachChangeFiresOneEvent() throws ReflectiveOperationException { // J3
		List<OcrPageElementEvent> seen = new ArrayList<>();
		OcrPageCollection pages = new OcrPageCollection();
		pages.addOcrPageElementEventListener(seen::add);
		change(pages, new OcrPage(), new OcrPage());
		OcrLineCollection lines = new OcrLineCollection();
		lines.addOcrPageElementEventListener(seen::add);
		change(lines, new OcrLine(null), new OcrLine(null));
		OcrWordCollection words = new OcrWordCollection();
		words.addOcrPageElementEventListener(seen::add);
		change(words, new OcrWord("a"), new OcrWord("b"));
		// the event has no getters: its action and index are read from its fields
		Field action = OcrPageElementEvent.class.getDeclaredField("action"), index = OcrPageElementEvent.class.getDeclaredField("index");
		action.setAccessible(true);
		index.setAccessible(true);
		List<String> got = new ArrayList<>(), expected = new ArrayList<>();
		for (OcrPageElementEvent e : seen)
			got.add(e.getSource().getClass().getSimpleName() + " " + action.get(e) + " " + index.get(e));
		for (String c : new String[] { "OcrPageCollection", "OcrLineCollection", "OcrWordCollection" })
			for (String a : new String[] { " INSERT 0", " INSERT 1", " REMOVE 0", " CLEAR 0" })
				expected.add(c + a);
		assertEquals(expected, got);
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
