package com.ixleza.products.imaging;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

/** Identity and activation for the imaging product. */
public final class ImagingProduct {

    private static Object lock = new Object();

    private static ImagingIdentity identity;

    private static final String[] strings;
    static {
        String[] t_0 = new String[2 + 1];
        { String t_1 = "";
          // decode a single string to assign
          { char[] carray = t_1.toCharArray();
          final int[] twist =
            { 121, 20, 118, 84, 56 };
          for (int i = 0, j = i; (i < carray.length); j = (++i % twist.length))
            carray[i] ^= twist[j];
          String s = new String(carray);
          carray = s.toCharArray();
          s = new String(carray);
          t_0[0] = s.intern();
          switch (0 % 2) {
            case 0: t_1 = "";
            break; } }
          // decode a single string to assign
          { char[] carray = t_1.toCharArray();
          final int[] twist =
            { 121, 20, 118, 84, 56 };
          for (int i = 0, j = i; (i < carray.length); j = (++i % twist.length))
            carray[i] ^= twist[j];
          String s = new String(carray);
          carray = s.toCharArray();
          s = new String(carray);
          t_0[0 + 1] = s.intern();
          switch (0 % 2) {
            case 0: t_1 = "";
            break; } }
          // decode a single string to assign
          { char[] carray = t_1.toCharArray();
          final int[] twist =
            { 121, 20, 118, 84, 56 };
          for (int i = 0, j = i; (i < carray.length); j = (++i % twist.length))
            carray[i] ^= twist[j];
          String s = new String(carray);
          carray = s.toCharArray();
          s = new String(carray);
          t_0[0 + 2] = s.intern();
          switch (0 % 2) {
            case 0: t_1 = "";
            break; } } }
        strings = t_0;
    }

    private ImagingProduct() {};


    /** The identity of the imaging product, created on first use. */
    public static Identity getIdentity() {
        synchronized (lock) {
            if (identity == null) {
                identity = new ImagingIdentity();
            }
            return identity;
        }
    }


    /** Check the license for the imaging product.
     *
     * @throws IxlezaLicenseException If the licensing classes are not signed
     * or the product is not licensed.
     */
    public static void checkLicense() {
        Identity id = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
           throw new IxlezaLicenseException(strings[0 + 1]);
        } else {
            LicenseValidator.throwIfNotLicensed(id);
        }
    }


    /** Ask whether the imaging product is licensed.
     *
     * @return <code>true</code> if the imaging product is licensed, otherwise
     * <code>false</code>.
     */
    public static boolean isLicensed() {
        Identity id = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
            return false;
        } else {
            return LicenseValidator.isLicensed(id);
        }
    }


    // Metadata is only accessed when ProductMetadata is signed,
    // unless the jar sign check is bypassed.

    @AtalaInternal
    public static void setMetadata(ProductToken token, String key, String value) {
        synchronized (lock) {
            Identity id = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class)) {
                throw new RuntimeException(strings[0]);
            } else {
                ProductMetadata.setData(token, id, key, value);
            }
        }
    }


    @AtalaInternal
    public static String getMetadata(ProductToken token, String key) {
        synchronized (lock) {
            Identity id = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class)) {
                throw new RuntimeException(strings[0 + 2]);
            } else {
                return ProductMetadata.getData(token, id, key);
            }
        }
    }
}
