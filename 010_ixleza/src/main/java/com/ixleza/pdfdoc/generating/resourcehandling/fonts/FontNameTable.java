/*
 * Maps numeric codes to names and back, built once from two parallel arrays in which names[i]
 * belongs to codes[i]. The forward map keeps one name per code, so a repeated code keeps its last
 * name. The reverse map collects every code that shares a name, in array order.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@AtalaInternal
public class FontNameTable {
	HashMap<Integer, String> codeToName = new HashMap<Integer, String>();
	HashMap<String, ArrayList<Integer>> nameToCodes = new HashMap<String, ArrayList<Integer>>();
	
	// Names that are this exact instance get a running number appended.
	private static final String indexedNameMarker = decode("");
	
	public static final String kNotDefined = decode(""); 
	
	/**
	 * names must be at least as long as codes. Only marked entries advance the counter, so the
	 * first marked entry gets 0 appended, the next 1, and so on.
	 */
	public FontNameTable(int[] codes, String[] names) {
		int suffix = 0;
		
		for (int i = 0; i < codes.length; i++) {
			String name = names[i];
			if (names[i] == indexedNameMarker) {
				name = name + suffix;
				suffix++;
			}
			
			codeToName.put(codes[i], name);
			if (!nameToCodes.containsKey(name))
				nameToCodes.put(name, new ArrayList<Integer>());
			nameToCodes.get(name).add(codes[i]);
		}
	}

	/**
	 * Returns the earliest code listed for the name, or -1 when the name is unknown.
	 */
	public int fromString(String name) {
		ArrayList<Integer> c = nameToCodes.get(name);
		return c != null ? c.get(0) : -1;
	}
	
	/**
	 * Returns the table's own list, or null for an unknown name.
	 */
	public List<Integer> allFromString(String name) {
		return nameToCodes.get(name);	
	}
	
	public String fromInt(int c) {
		return codeToName.get(c);
	}
	
	// Strings are stored XOR-scrambled with a repeating five-value key.
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 58; break;
			case 1: key = 73; break;
			case 2: key = 4; break;
			case 3: key = 19; break;
			default: key = 79; break;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		// Interning returns one shared instance for equal text, so reference comparisons against
		// the marker can match.
		return new String(cs).intern();
	}
}
