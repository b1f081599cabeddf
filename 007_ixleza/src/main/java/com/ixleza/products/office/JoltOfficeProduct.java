/*
 * Exposes this product's licensing and metadata operations as static methods built around one
 * lazily created identity. Each public method first fetches that identity. Unless LicenseValidator
 * reports that the signature check is bypassed, the method then checks the Atala signature of
 * LicenseValidator or ProductMetadata before delegating. A failed signature makes checkLicense and
 * containsFlag throw, while isLicensed returns false. Metadata reads and writes run entirely under
 * the shared lock.
 */
package com.ixleza.products.office;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.imaging.AtalaSignatureChecker;

public class JoltOfficeProduct
{
    private static final String[] STRINGS = decode(
        "",
        "",
        "",
        ""
    );
    /**
     * Guards both the lazy identity creation and the whole metadata get and set sequence.
     * getIdentity re-enters it from inside those methods, which Java monitors allow.
     */
    private static Object _lock = new Object();
    private static JoltOfficeIdentity _productIdentity;
    /**
     * Private constructor, so the class is used only through its static members.
     */
    private JoltOfficeProduct(){}
    
    public static Identity getIdentity()
    {
        synchronized(_lock)
        {
            // The null check and the assignment both happen under _lock, so concurrent first
            // callers still create only one identity.
            if (_productIdentity == null)
            {
                _productIdentity = new JoltOfficeIdentity();
            }
            return _productIdentity;
        }
    }
    
    public static void checkLicense()
    {
        Identity identity = getIdentity();
        // When the bypass is reported, the signature check is skipped entirely; otherwise a failed
        // check throws before the license itself is evaluated.
        if (!LicenseValidator.byPassJarSignCheck())
        {
            if (!AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
            {
                throw new IxlezaLicenseException(STRINGS[0]);
            }
        }
        LicenseValidator.throwIfNotLicensed(identity);
    }
    
    public static boolean containsFlag(String flag)
    {
        Identity identity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck())
        {
            if (!AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
            {
                throw new IxlezaLicenseException(STRINGS[3]);
            }
        }
        return LicenseValidator.containsFlag(identity, flag);
    }
    public static boolean isLicensed()
    {
        Identity identity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck())
        {
            if (!AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
            {
                // Unlike checkLicense and containsFlag, a failed signature check here yields false
                // instead of an exception.
                return false;
            }
        }
        return LicenseValidator.isLicensed(identity);
    }
    /**
       Stores a metadata value for the given product token and key.
    */
    @AtalaInternal
    public static void setMetadata(ProductToken token, String unique, String value)
    {
        synchronized (_lock)
        {
            Identity identity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck())
            {
                // The metadata methods check ProductMetadata's signature rather than
                // LicenseValidator's, and a failure throws a plain RuntimeException.
                if (!AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class))
                {
                    throw new RuntimeException(STRINGS[1]);
                }
            }
            ProductMetadata.setData(token, identity, unique, value);
        }
    }

    /**
       Gets value for key that was set with setMetadata(..)
      */
    @AtalaInternal
    public static String getMetadata(ProductToken token, String unique)
    {
        synchronized (_lock)
        {
            Identity identity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck())
            {
                if (!AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class))
                {
                    throw new RuntimeException(STRINGS[2]);
                }
            }
            return ProductMetadata.getData(token, identity, unique);
        }
    }

    // XOR-decodes the packed string constants with a repeating five-value key
    private static String[] decode(String... values)
    {
        int[] key = {95, 61, 41, 100, 18};
        String[] res = new String[values.length];
        for (int i = 0; i < values.length; i++)
        {
            char[] buf = values[i].toCharArray();
            for (int ch = 0; ch < buf.length; ch++)
                buf[ch] ^= (char) key[ch % 5];
            res[i] = new String(buf).intern();
        }
        return res;
    }
}
