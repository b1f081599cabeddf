/*
 * Supplies this product's Identity, built from two strings that decodeStrings fills during class
 * initialization by XOR-ing characters with a repeating five-character key.
 */
package com.ixleza.products.ocr;

import com.ixleza.products.Identity;

public class JoltOcrIdentity extends Identity {

    JoltOcrIdentity() {
        // Passes the second decoded string before the first, plus an empty int array.
        super(strings[1],strings[0],new int[]{});
    }

    private static final String[] strings = decodeStrings();
    private static String[] decodeStrings() {
        String[] s  = new String[2]; int v=0; char[] data;
        // Character i is XOR-ed with key character i mod 5.
        data = "".toCharArray(); for(int i=0,n=data.length;i<n;i++) data[i]=(char)(data[i]^("=c`]\"".charAt(i%5))); s[v++] = new String(data).intern();
        data = "".toCharArray(); for(int i=0,n=data.length;i<n;i++) data[i]=(char)(data[i]^("=c`]\"".charAt(i%5))); s[v++] = new String(data).intern();
        return s;
    }
}
