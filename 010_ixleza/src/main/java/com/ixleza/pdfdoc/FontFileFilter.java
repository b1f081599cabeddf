/*
 * Accepts a file name when its lowercased form ends with either of two suffixes held in strs,
 * which decode builds once when the class is loaded.
 */
package com.ixleza.pdfdoc;

import java.io.File;
import java.io.FilenameFilter;

class FontFileFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String name) {
		// Only the file name is lowercased; the decoded suffixes are compared exactly as stored.
		String lname = name.toLowerCase();
		return lname.endsWith(strs[1]) || lname.endsWith(strs[0]);
	}
	
    private final FontManager owner;

    FontFileFilter(FontManager fontmgr) {
        this.owner = fontmgr;
    }

    // strings are stored XOR-encoded with a repeating five-character key
    private static String[] decode(String[] values) {
        for (int i = 0; i < values.length; i++) {
            char[] chars = values[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                // The key cycles with the character index, so index 7 uses 7 % 5 = 2, key 73.
                switch (j % 5) {
                    case 0:
                        key = 48;
                        break;
                    case 1:
                        key = 126;
                        break;
                    case 2:
                        key = 73;
                        break;
                    case 3:
                        key = 65;
                        break;
                    default:
                        key = 44;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            // The decoded text replaces the input array's element in place.
            values[i] = new String(chars).intern();
        }
        return values;
    }

	private static final String[] strs = decode(new String[] {
				
/*0*/ 		"vl{zzO}",
/*1*/ 		"vl{zz~s"
        });
}
