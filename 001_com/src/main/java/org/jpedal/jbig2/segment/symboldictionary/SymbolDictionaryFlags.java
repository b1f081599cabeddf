/*
 * Splits a raw symbol dictionary flags value into named bit fields stored in the inherited
 * flagValues map. The field names are encoded strings, decoded once in the static initializer so
 * they are ready before parseFlags runs.
 */
package org.jpedal.jbig2.segment.symboldictionary;

import org.jpedal.jbig2.segment.Segment;

/**
 * Utility class to split the flags in parts.
 */
public class SymbolDictionaryFlags extends Segment{
	public static final String flagKey2, flagKey4, flagKey1, flagKey3, flagKey6, flagKey5, flagKey7,
    flagKey8, flagKey9, flagKey10; 

	private final static String[] decodedStrings;

	static {
		flagKey10 = decode("");
		flagKey4 = decode("");
		flagKey6 = decode("");
		flagKey3 = decode("");
		flagKey2 = decode("");
		flagKey1 = decode("");
		flagKey8 = decode("");
		flagKey7 = decode("");
		flagKey9 = decode("");
		flagKey5 = decode("");

		decodedStrings = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode("")};
	}

	/**
	 * strings are stored XOR-encoded with a repeating five value key
	 */
	private static String decode(final String encoded){
		final char[] chars=encoded.toCharArray();
		for(int i=0;i<chars.length;i++){
			final int key;
			// The key cycles with position, so indexes 0, 5 and 10 use 59 and index 1 uses 27;
			// XOR-ing twice with the same key restores the character.
			switch(i%5){
				case 0:
					key=59;
					break;
				case 1:
					key=27;
					break;
				case 2:
					key=76;
					break;
				case 3:
					key=50;
					break;
				default:
					key=109;
					break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
	
	 /**
     * splits the symbol dictionary flags into their bit fields
     *@param flags raw flags value
     */ 
    @Override
    public void parseFlags(int flags){

        flagValues.put(decodedStrings[9], flags & 1);

        flagValues.put(decodedStrings[4], (flags >> 1) & 1);

        // Two-bit field from bits 2 and 3, for example flags 12 gives (12>>2)&3 = 3.
        flagValues.put(decodedStrings[3], (flags >> 2) & 3);

        flagValues.put(decodedStrings[5], (flags >> 4) & 3);

        flagValues.put(decodedStrings[2], (flags >> 6) & 1);

        flagValues.put(decodedStrings[8], (flags >> 7) & 1);

        flagValues.put(decodedStrings[1], (flags >> 8) & 1);

        flagValues.put(decodedStrings[0], (flags >> 9) & 1);

        // Two-bit field from bits 10 and 11, so its value is 0 to 3.
        flagValues.put(decodedStrings[7], (flags >> 10) & 3);

        // Bit 12 is the highest bit read; any higher bits are ignored.
        flagValues.put(decodedStrings[6], (flags >> 12) & 1);
    }
	
}
