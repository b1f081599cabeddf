/*
 * Builds the web capture identity the same way as the imaging one: two strings are decoded at
 * class load with their own five-value XOR key, then handed with an empty int array to the
 * Identity superclass by the package-private constructor.
 */
package com.ixleza.products.webcapture;

import com.ixleza.products.Identity;

public final class WebCaptureIdentity extends Identity
{
    private static final String[] strings;
    static {
        String[] t_0 = new String[1 + 1];
        { String t_1 = "";
          // decode a single string to assign
          { char[] carray = t_1.toCharArray();
          final int[] twist =
            { 3, 120, 88, 72, 108 };
          // Index i uses twist[i % 5]; for example, the sixth character (i = 5) reuses twist[0],
          // which is 3.
          for (int i = 0, j = i; (i < carray.length); j = (++i % twist.length))
            carray[i] ^= twist[j];
          String s = new String(carray);
          carray = s.toCharArray();
          s = new String(carray);
          t_0[0] = s.intern();
          // 0 % 1 is 0, so this always selects the next source string.
          switch (0 % 1) {
            case 0: t_1 = "";
            break; } }
          // decode a single string to assign
          { char[] carray = t_1.toCharArray();
          final int[] twist =
            { 3, 120, 88, 72, 108 };
          for (int i = 0, j = i; (i < carray.length); j = (++i % twist.length))
            carray[i] ^= twist[j];
          String s = new String(carray);
          carray = s.toCharArray();
          s = new String(carray);
          t_0[0 + 1] = s.intern(); } }
        strings = t_0;
    }

    WebCaptureIdentity() {
        super(strings[0], strings[1], new int[] { });
    }

}
