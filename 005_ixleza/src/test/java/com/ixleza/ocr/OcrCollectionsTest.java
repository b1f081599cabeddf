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

	/**
	 * Add a, add b, remove a, then clear, giving indices 0, 1, 0 and a CLEAR with index 0.
	 */
	private static <T> void change(Collection<T> c, T a, T b) {
		c.add(a);
		c.add(b);
		c.remove(a);
		c.clear();
	}

	@Test
	void eachChangeFiresOneEvent() throws ReflectiveOperationException {
		List<OcrPageElementEvent> seen = new ArrayList<>();
		OcrPageCollection pages = new OcrPageCollection();
		// Every collection reports into the one list, so the order of the events is checked across
		// all three.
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
		StringBuilder got = new StringBuilder();
		for (OcrPageElementEvent e : seen)
			got.append(e.getSource().getClass().getSimpleName().replace("Collection", " ") + action.get(e) + index.get(e) + ", ");
		assertEquals("OcrPage INSERT0, OcrPage INSERT1, OcrPage REMOVE0, OcrPage CLEAR0, OcrLine INSERT0, OcrLine INSERT1, OcrLine REMOVE0, "
				+ "OcrLine CLEAR0, OcrWord INSERT0, OcrWord INSERT1, OcrWord REMOVE0, OcrWord CLEAR0, ", got.toString());
	}

	/**
	 * Adds three, removes a and d, then retains nothing, which removes b.
	 */
	private static <T> void changeAll(Collection<T> c, T a, T b, T d) {
		c.addAll(List.of(a, b, d));
		c.removeAll(List.of(a, d));
		c.retainAll(List.of());
	}

	@Test
	void bulkChangesFireAnEventForEachElement() throws ReflectiveOperationException {
		List<OcrPageElementEvent> seen = new ArrayList<>();
		OcrPageCollection pages = new OcrPageCollection();
		pages.addOcrPageElementEventListener(seen::add);
		changeAll(pages, new OcrPage(), new OcrPage(), new OcrPage());
		OcrLineCollection lines = new OcrLineCollection();
		lines.addOcrPageElementEventListener(seen::add);
		changeAll(lines, new OcrLine(null), new OcrLine(null), new OcrLine(null));
		OcrWordCollection words = new OcrWordCollection();
		words.addOcrPageElementEventListener(seen::add);
		changeAll(words, new OcrWord("a"), new OcrWord("b"), new OcrWord("c"));
		Field action = OcrPageElementEvent.class.getDeclaredField("action"), index = OcrPageElementEvent.class.getDeclaredField("index");
		action.setAccessible(true);
		index.setAccessible(true);
		StringBuilder got = new StringBuilder();
		for (OcrPageElementEvent e : seen)
			got.append(action.get(e) + "" + index.get(e) + " ");
		// Per collection: addAll reports 0, 1, 2. removeAll reports d at 2 before a at 0.
		// retainAll then reports b, now at 0. The sequence is the same for all three collections.
		assertEquals("INSERT0 INSERT1 INSERT2 REMOVE2 REMOVE0 REMOVE0 ".repeat(3), got.toString());
	}

	@Test
	void copyToStartsAtTheArrayIndex() {
		OcrLine line = new OcrLine(null);
		OcrLineCollection lines = new OcrLineCollection();
		lines.add(line);
		OcrLine[] lineArray = new OcrLine[2];
		// Copying starts at array index 1, so index 0 stays null.
		lines.copyTo(lineArray, 1);
		assertArrayEquals(new OcrLine[] { null, line }, lineArray);
		OcrPage page = new OcrPage();
		OcrPageCollection pages = new OcrPageCollection();
		pages.add(page);
		OcrPage[] pageArray = new OcrPage[2];
		pages.copyTo(pageArray, 1);
		assertArrayEquals(new OcrPage[] { null, page }, pageArray);
		OcrWord word = new OcrWord("a");
		OcrWordCollection words = new OcrWordCollection();
		words.add(word);
		OcrWord[] wordArray = new OcrWord[2];
		words.copyTo(wordArray, 1);
		assertArrayEquals(new OcrWord[] { null, word }, wordArray);
	}

	@Test
	void noEventWithoutAChangeOrAListener() {
		int[] n = { 0 };
		OcrPageElementEventListener counter = e -> n[0]++;
		OcrLineCollection lines = new OcrLineCollection();
		lines.addOcrPageElementEventListener(counter);
		// Removing an absent element returns false and fires nothing.
		assertFalse(lines.remove(new OcrLine(new OcrWordCollection())));
		lines.removeOcrPageElementEventListener(counter);
		// After the listener is removed, adding fires nothing to it.
		lines.add(new OcrLine(new OcrWordCollection()));
		assertEquals(0, n[0]);
	}
}
