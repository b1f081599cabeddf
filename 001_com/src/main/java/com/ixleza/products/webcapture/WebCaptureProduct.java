/*
 * Gives callers one shared web capture identity and gates licensing and metadata calls for it.
 * Every public method starts from getIdentity, which creates the identity lazily under the class
 * lock. The license and metadata methods then require LicenseValidator or ProductMetadata to pass
 * the signing check in AtalaSignatureChecker unless LicenseValidator reports that check as
 * bypassed, and otherwise throw or return false. A four-entry string table, decoded once at class
 * load, supplies the flag name and error messages.
 */
package com.ixleza.products.webcapture;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.imaging.AtalaSignatureChecker;

/** Identity and activation for the web capture product. */
public final class WebCaptureProduct
{
    /**
     * Single monitor for lazy identity creation and for metadata reads and writes; Java monitors
     * are reentrant, so the metadata methods can call getIdentity while already holding it.
     */
    private static Object lock = new Object();

    private static WebCaptureIdentity identity;

    private static final String[] strings;
    static {
        // Four slots: index 0 is the flag name for isVrsLicensed, 1 the getMetadata error, 2 the
        // checkLicense error and 3 the setMetadata error.
        String[] t_7 = new String[3 + 1];
        { String t_8 = "";
          // decode a single string to assign
          { char[] carray = t_8.toCharArray();
          final int[] twist =
            { 111, 11, 79, 97, 105 };
          for (int i = 0, j = i; (i < carray.length); j = (++i % twist.length))
            carray[i] ^= twist[j];
          String s = new String(carray);
          carray = s.toCharArray();
          s = new String(carray);
          t_7[0] = s.intern();
          // 0 % 3 is 0, so case 0 always runs and assigns the next source string before the
          // following decode.
          switch (0 % 3) {
            case 0: t_8 = "";
            break; } }
          // decode a single string to assign
          { char[] carray = t_8.toCharArray();
          final int[] twist =
            { 111, 11, 79, 97, 105 };
          for (int i = 0, j = i; (i < carray.length); j = (++i % twist.length))
            carray[i] ^= twist[j];
          String s = new String(carray);
          carray = s.toCharArray();
          s = new String(carray);
          t_7[0 + 1] = s.intern();
          switch (0 % 3) {
            case 0: t_8 = "";
            break; } }
          // decode a single string to assign
          { char[] carray = t_8.toCharArray();
          final int[] twist =
            { 111, 11, 79, 97, 105 };
          for (int i = 0, j = i; (i < carray.length); j = (++i % twist.length))
            carray[i] ^= twist[j];
          String s = new String(carray);
          carray = s.toCharArray();
          s = new String(carray);
          t_7[0 + 2] = s.intern();
          switch (0 % 3) {
            case 0: t_8 = "";
            break; } }
          // decode a single string to assign
          { char[] carray = t_8.toCharArray();
          final int[] twist =
            { 111, 11, 79, 97, 105 };
          for (int i = 0, j = i; (i < carray.length); j = (++i % twist.length))
            carray[i] ^= twist[j];
          String s = new String(carray);
          carray = s.toCharArray();
          s = new String(carray);
          t_7[0 + 3] = s.intern();
          switch (0 % 3) {
            case 0: t_8 = "";
            break; } } }
        strings = t_7;
    }

    private WebCaptureProduct() {}


    /** The identity of the web capture product, created on first use. */
    public static Identity getIdentity() {
        synchronized (lock) {
            // Tested inside the lock so two first callers cannot each build an identity; later
            // calls return the same instance.
            if (identity == null) {
                identity = new WebCaptureIdentity();
            }
            return identity;
        }
    }


    /** Check the license for the web capture product.
     *
     * @throws IxlezaLicenseException If the licensing classes are not signed
     * or the product is not licensed.
     */
    public static void checkLicense() {
        Identity id = getIdentity();
        // The throw needs the bypass off and LicenseValidator unsigned; && short-circuits, so with
        // the bypass on the signature is never checked.
        if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
            throw new IxlezaLicenseException(strings[1 + 1]);
        } else {
            LicenseValidator.throwIfNotLicensed(id);
        }
    }

    public static boolean isLicensed() {
        Identity id = getIdentity();
        // Same gate as checkLicense, but an unsigned LicenseValidator yields false instead of an
        // exception.
        if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
            return false;
        } else {
            return LicenseValidator.isLicensed(id);
        }
    }

    public static boolean isVrsLicensed() {
        Identity id = getIdentity();
        // Asks only whether the identity carries the flag named by strings[0]; no signature gate
        // runs first.
        return (LicenseValidator.containsFlag(id, strings[0]));
    }


    // Metadata is only accessed when ProductMetadata is signed,
    // unless the jar sign check is bypassed.

    @AtalaInternal
    public static void setMetadata(ProductToken token, String key, String value) {
        synchronized (lock) {
            Identity id = getIdentity();
            // Here the gate tests ProductMetadata's signature, not LicenseValidator's.
            if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class)) {
                throw new RuntimeException(strings[2 + 1]);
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
                throw new RuntimeException(strings[0 + 1]);
            } else {
                return ProductMetadata.getData(token, id, key);
            }
        }
    }

}
