package com.ixleza.imaging.webcontrols.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

// JsonUtil's quotes, separators, colons and escapes are hidden strings, left blank: what it computes around them
class JsonUtilTest {

	@Test
	void writesMapsInTheirOrderInBraces() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("name", "Ann");
		map.put("note", null); // written as an empty value
		// The same map given twice yields two objects back to back. The null value writes the key
		// with nothing after it.
		assertEquals("{nameAnnnote}{nameAnnnote}", JsonUtil.linkedMapListToJson(Arrays.asList(map, map)));
		Hashtable<String, String> dict = new Hashtable<String, String>();
		dict.put("k", "v");
		assertEquals("{kv}", JsonUtil.dictListToJson(List.of(dict)));
	}

	@Test
	void specialAndNonAsciiCharactersAreReplacedByTheirEscapes() {
		// Newline, quote, slash, backslash, tab and é each become an escape, which is blank here,
		// so only the letters remain.
		assertEquals("abc", JsonUtil.listToJson(Arrays.asList("a\n\"", "b/\\\t\u00e9c")));
	}
}
