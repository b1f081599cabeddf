/*
 * Maps requested font names to FontFamily objects and caches each result by name in a table.
 * mapToFontFamily fills that table and mapToFontName only reads it. Generic families resolve to
 * three instances built once in the constructor. remapStyle forces italic for one family name
 * taken from the string table.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;
import java.util.Hashtable;

/**
 * The BasicFontMapper remaps font names, families and styles.
 */
public class BasicFontMapper implements FontMapper {
        /**
         * Keyed by the requested name, including names that failed and got the fallback family, so
         * a failing name is only tried once; Hashtable rejects null keys, so a null name throws
         * NullPointerException.
         */
        private Hashtable<String, FontFamily> fontsByName = new Hashtable<String, FontFamily>();
        private FontFamily monospaceFamily;
        private FontFamily serifFamily;
        private FontFamily sansSerifFamily;

        public BasicFontMapper() {
            monospaceFamily = new FontFamily(GenericFontFamilies.MONOSPACE);
            serifFamily = new FontFamily(GenericFontFamilies.SERIF);
            sansSerifFamily = new FontFamily(GenericFontFamilies.SANS_SERIF);
        }

        @Override
        public String mapToFontName(String fontName) {
            // A cached name returns at once; otherwise building a FontFamily tests whether the
            // name resolves, and it is disposed because only success matters; this path never adds
            // to the cache.
            if (fontsByName.containsKey(fontName)) return fontName;
            try {
                FontFamily f = new FontFamily(fontName);
                f.dispose();
                return fontName;
            }
            catch (Exception e) {
                return strings[2];
            }
        }

        @Override
        public FontFamily mapToFontFamily(String fontName) {

            if (fontsByName.containsKey(fontName)) 
            	return fontsByName.get(fontName);
            FontFamily f = null;
            try {
                f = new FontFamily(fontName);
            }
            catch (Exception e) {
                // On any construction failure the family built from strings[1] stands in, and it
                // is still cached under the requested name.
                f = new FontFamily(strings[1]);
            }
            fontsByName.put(fontName, f);
            return f;
        }

        @Override
        public FontFamily mapToFontFamily(GenericFontFamilies family) {
        	// Any other value, null included, falls through to the sans-serif instance.
        	if(family == GenericFontFamilies.MONOSPACE)
        		return monospaceFamily;
        	else if(family == GenericFontFamilies.SERIF)
        		return serifFamily;
        	
            return sansSerifFamily;
        }

        @Override
        public EnumSet<FontStyle> remapStyle(FontFamily fontFamily, EnumSet<FontStyle> style) {
            // For the matching family, a set without ITALIC is replaced by ITALIC alone, so {BOLD}
            // becomes {ITALIC}, while {BOLD, ITALIC} is returned unchanged.
            if(fontFamily.getName().equals(strings[0]))
            	if(!style.contains(FontStyle.ITALIC))
                	return EnumSet.of(FontStyle.ITALIC);
            return style;
        }

        private static final String[] strings;

        // Decodes the string table.
        static {
            String[] encoded = { "", "", "" };
            String[] decoded = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++) {
                char[] chars = encoded[index].toCharArray();
                int position = 0;
                // tests the length first: an empty string has nothing to unmask
                while (position < chars.length) {
                    int mask;
                    // Each character is XORed with a mask chosen by position mod 5, so the sixth
                    // character reuses the first mask.
                    switch (position % 5) {
                        case 0: mask = 66; break;
                        case 1: mask = 54; break;
                        case 2: mask = 42; break;
                        case 3: mask = 72; break;
                        default: mask = 94; break;
                    }
                    chars[position] = (char) (chars[position] ^ mask);
                    position++;
                }
                decoded[index] = new String(chars).intern();
            }
            strings = decoded;
        }
    }
