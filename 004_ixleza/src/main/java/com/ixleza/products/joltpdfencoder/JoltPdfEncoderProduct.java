package com.ixleza.products.joltpdfencoder;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.imaging.AtalaSignatureChecker;

/**
 * Gives access to the identity, license state and metadata of the Jolt PDF
 * encoder product.
 */
public class JoltPdfEncoderProduct
{

	/**
	 * Lazily created identity of this product.
	 */
	private static JoltPdfEncoderIdentity identity;

	/**
	 * Lock object.
	 */
	private static final Object lock;

	/**
	 * Encoded message strings, decoded when the class is loaded.
	 */
	private static final String[] strings;
	static
	{
		String[] tmpStrings = new String[4];
		String encoded = "";
		int i = -1;
		int j = 0;
		int k;

		// Each pass XOR-decodes one string and stores it in slot j; k selects what follows.
		decode:
		do
		{
			k = i;
			char ac[] = encoded.toCharArray();
			int l = ac.length;
			for (int i1 = 0; l > i1; i1++)
			{
				switch (i1 % 5)
				{
					default:
						ac[i1] = (char) (ac[i1] ^ '|');
						break;
					case 0: // '\0'
						ac[i1] = (char) (ac[i1] ^ '$');
						break;
					case 1: // '\001'
						ac[i1] = (char) (ac[i1] ^ 'K');
						break;
					case 2: // '\002'
						ac[i1] = (char) (ac[i1] ^ 'U');
						break;
					case 3: // '\003'
						ac[i1] = (char) (ac[i1] ^ 'b');
						break;
				}
			}

			String s;
			switch (k)
			{
				default:
					s = new String(ac);
					s = s.intern();
					tmpStrings[j] = s;
					i = 0;
					j = 1;
					encoded = "";
					break;
				case 0: // '\0'
					s = new String(ac);
					s = s.intern();
					tmpStrings[j] = s;
					i = 1;
					j = 2;
					encoded = "";
					break;
				case 1: // '\001'
					s = new String(ac);
					s = s.intern();
					tmpStrings[j] = s;
					i = 2;
					j = 3;
					encoded = "";
					break;
				case 2: // '\002'
					s = new String(ac);
					s = s.intern();
					tmpStrings[j] = s;
					break decode;
			}
		} while (true);
		strings = tmpStrings;
		lock = new Object();
	}


	/**
	 * Don't let anyone create an instance of this class, 
	 */
	private JoltPdfEncoderProduct()
	{
	}

	/**
	 * Get the reference to the Identity class.
	 * @return reference to the Identity
	 */
	public static Identity getIdentity()
	{
		synchronized (lock)
		{
			if (null == identity)
			{
				identity = new JoltPdfEncoderIdentity();
			}
			return identity;
		}
	}

	/**
	 * Makes sure this product is licensed. If the jar signature check or the
	 * license check fails, an IxlezaLicenseException exception is thrown.
	 */
	public static void checkLicense()
	{
		Identity id = getIdentity();
		try
		{
			if (!LicenseValidator.byPassJarSignCheck())
			{
				try
				{
					if (!AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
					{
						throw new IxlezaLicenseException(strings[1]);
					}
				}
				catch (IxlezaLicenseException aatalasoftlicenseexception)
				{
					throw aatalasoftlicenseexception;
				}
			}
			LicenseValidator.throwIfNotLicensed(id);
		}
		catch (IxlezaLicenseException aatalasoftlicenseexception1)
		{
			throw aatalasoftlicenseexception1;
		}
	}

	/**
	 * Determine if the given id contains the given flag.
	 * 
	 * @param flag
	 *            flag
	 * @return is support or not
	 */
	public static boolean containsFlag(String flag)
	{
		Identity id = getIdentity();
		try
		{
			if (!LicenseValidator.byPassJarSignCheck())
			{
				try
				{
					if (!AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
					{
						throw new IxlezaLicenseException(strings[0]);
					}
				}
				catch (IxlezaLicenseException aatalasoftlicenseexception)
				{
					throw aatalasoftlicenseexception;
                }
			}
			return LicenseValidator.containsFlag(id, flag);
		}
		catch (IxlezaLicenseException aatalasoftlicenseexception1)
		{
			throw aatalasoftlicenseexception1;
        }
	}

	/**
	 * Test the license for this product. Returns true if the product is
	 * licensed, false otherwise.
	 */
	public static boolean isLicensed()
	{
		Identity id = getIdentity();
		try
		{
			if (!LicenseValidator.byPassJarSignCheck())
			{
                try
                {
                    if (!AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
                    {
                        return false;
                    }
                }
                catch (IxlezaLicenseException aatalasoftlicenseexception1)
                {
                    throw aatalasoftlicenseexception1;
                }
			}
			return LicenseValidator.isLicensed(id);
		}
		catch (IxlezaLicenseException aatalasoftlicenseexception)
		{
			throw aatalasoftlicenseexception;
        }
	}

	/**
	 * Sets a piece of metadata about the library to a string for this product.
	 * 
	 * @param token product token to make sure the caller of
	 * this api has the right license of the metadata
	 * @param key The name of the metadata item to set
	 * @param value The value of the metadata item.
	 */
	@AtalaInternal
	public static void setMetadata(ProductToken token, String key, String value)
	{
		synchronized (lock)
		{
			Identity id = getIdentity();
            try
            {
                if (!LicenseValidator.byPassJarSignCheck())
                {
                    if (!AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class))
                    {
                        throw new RuntimeException(strings[3]);
                    }
                }
            }
            catch (IxlezaLicenseException aatalasoftlicenseexception2)
            {
                throw aatalasoftlicenseexception2;
            }
			ProductMetadata.setData(token, id, key, value);
		}
	}

	/**
	 * Gets the current value of a given metadata item in the library for the given product
	 * @param token product token to make sure the caller of
     * this api has the right license to access the metadata
	 * @param key  The name of the metadata item to get
	 * @return The value for the metadata item
	 */
	@AtalaInternal
	public static String getMetadata(ProductToken token, String key)
	{
		synchronized (lock)
		{
			Identity id = getIdentity();
            try
            {
                if (!LicenseValidator.byPassJarSignCheck())
                {
                    if (!AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class))
                    {
                        throw new RuntimeException(strings[2]);
                    }
                }
            }
            catch (IxlezaLicenseException aatalasoftlicenseexception2)
            {
                throw aatalasoftlicenseexception2;
            }
			return ProductMetadata.getData(token, id, key);
		}
	}
	
}
