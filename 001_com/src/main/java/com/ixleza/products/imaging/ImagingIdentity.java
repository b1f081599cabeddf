/*
 * Builds the imaging product's identity: a static initializer fills a two-entry string table by
 * XOR-ing each source string with a five-value key, and the package-private constructor passes
 * both entries and an empty int array to the Identity superclass.
 */
package com.ixleza.products.imaging;

import com.ixleza.products.Identity;

public final class ImagingIdentity extends Identity {

    private static final String[] strings;
    static {
        String[] t_0 = new String[1 + 1];
        { String t_1 = "";
          // decode a single string to assign
          { char[] carray = t_1.toCharArray();
          final int[] twist =
            { 74, 80, 62, 114, 104 };
          // Character i is XORed with twist[i % 5], which j tracks, so the key repeats over longer
          // text; applying the same key twice restores the input.
          for (int i = 0, j = i; (i < carray.length); j = (++i % twist.length))
            carray[i] ^= twist[j];
          String s = new String(carray);
          carray = s.toCharArray();
          s = new String(carray);
          t_0[0] = s.intern();
          // 0 % 1 is 0, so case 0 always runs and loads the source for the second entry.
          switch (0 % 1) {
            case 0: t_1 = "";
            break; } }
          // decode a single string to assign
          { char[] carray = t_1.toCharArray();
          final int[] twist =
            { 74, 80, 62, 114, 104 };
          for (int i = 0, j = i; (i < carray.length); j = (++i % twist.length))
            carray[i] ^= twist[j];
          String s = new String(carray);
          carray = s.toCharArray();
          s = new String(carray);
          t_0[0 + 1] = s.intern(); } }
        strings = t_0;
    }

    ImagingIdentity() {
        super(strings[0], strings[1], new int[] { });
    }

}
