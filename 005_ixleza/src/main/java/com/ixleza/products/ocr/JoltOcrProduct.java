package com.ixleza.products.ocr;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.imaging.AtalaSignatureChecker;

import java.util.Date;

/**
 * This class is used to authenticate a license and get metadata about the
 * current license.
 */
public final class JoltOcrProduct {
    private JoltOcrProduct() {
    }

    private static Object lock = new Object();
    private static JoltOcrIdentity identity;
    public static Identity getIdentity() {
        synchronized (lock) {
            if (identity == null)
                identity=new JoltOcrIdentity();
            return identity;
        }
    }

    /**
     * Check to see if the product is licensed, throws an exception
     * if the product is not licensed.
     */
    public static void checkLicense() {
        Identity i = getIdentity();
        // the licensing classes must carry a valid jar signature unless the check is bypassed
        if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
             throw new IxlezaLicenseException(strings[1]);
        LicenseValidator.throwIfNotLicensed(i);
    }

    /**
     * Checks to see if a license contains a specific feature.
     */
    public static boolean containsFlag(String name) {
        Identity i = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
             throw new IxlezaLicenseException(strings[2]);
        return LicenseValidator.containsFlag(i, name);
    }

    /**
     * Gets the value of a license feature.
     */
    public static String getFlag(String name) {
        Identity i = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
             throw new IxlezaLicenseException(strings[3]);
        return LicenseValidator.getFlagValue(i, name);
    }

    /**
     * Checks to see if a product is licensed. Returns false if the
     * licensing classes are not properly signed.
     */
    public static boolean isLicensed() {
        Identity i = JoltOcrProduct.getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
             return false;
        return LicenseValidator.isLicensed(i);
    }

    @AtalaInternal
    public static void setMetadata(ProductToken token, String key, String value) {
        synchronized (lock) {
            Identity i = JoltOcrProduct.getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class))
                 throw new RuntimeException(strings[4]);
            ProductMetadata.setData(token, i, key, value);
        }
    }

    @AtalaInternal
    public static String getMetadata(ProductToken token, String key) {
        synchronized (lock) {
            Identity i = JoltOcrProduct.getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class))
                 throw new RuntimeException(strings[0]);
            return ProductMetadata.getData(token, i, key);
        }
    }

    /**
     * Gets the expiration date of the license.
     */
    public static Date getExpirationDate() {
        Identity i = getIdentity();
        return LicenseValidator.getExpirationDate(i);
    }

    public static boolean getIsEvaluation() {
        Identity i = getIdentity();
        return LicenseValidator.getIsEvaluation(i);
    }

    private static final String[] strings = decodeStrings();
    private static String[] decodeStrings() {
        String[] s  = new String[5]; int v=0; char[] data;
        data = "".toCharArray(); for(int i=0,n=data.length;i<n;i++) data[i]=(char)(data[i]^("3\u000e\u001ex~".charAt(i%5))); s[v++] = new String(data).intern();
        data = "".toCharArray(); for(int i=0,n=data.length;i<n;i++) data[i]=(char)(data[i]^("3\u000e\u001ex~".charAt(i%5))); s[v++] = new String(data).intern();
        data = "".toCharArray(); for(int i=0,n=data.length;i<n;i++) data[i]=(char)(data[i]^("3\u000e\u001ex~".charAt(i%5))); s[v++] = new String(data).intern();
        data = "".toCharArray(); for(int i=0,n=data.length;i<n;i++) data[i]=(char)(data[i]^("3\u000e\u001ex~".charAt(i%5))); s[v++] = new String(data).intern();
        data = "".toCharArray(); for(int i=0,n=data.length;i<n;i++) data[i]=(char)(data[i]^("3\u000e\u001ex~".charAt(i%5))); s[v++] = new String(data).intern();
        return s;
    }
}
