/*
 * Supplies the identity for this product: two strings, decoded once when the class initializes,
 * are passed to the Identity constructor together with an empty int array.
 */
package com.ixleza.products.office;

import com.ixleza.products.Identity;

public class JoltOfficeIdentity extends Identity {
    private static final String[] STRINGS = decode(
        "",
        ""
    );

    JoltOfficeIdentity() {
        super(STRINGS[0],
            STRINGS[1],
            new int[] {
            });
    }

    // XOR-decodes the packed string constants with a repeating five-value key
    private static String[] decode(String... values) {
        int[] key = {59, 14, 101, 119, 107};
        String[] res = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            char[] buf = values[i].toCharArray();
            for (int ch = 0; ch < buf.length; ch++)
                buf[ch] ^= (char) key[ch % 5];
            res[i] = new String(buf).intern();
        }
        return res;
    }
}
