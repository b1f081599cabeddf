package com.ixleza.products.pdfdoc;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.imaging.AtalaSignatureChecker;

public final class JoltPdfProduct {
    // Encoded strings
    private static final String[] strings;
    static {
                String[] decoded = new String[4];
                String[] target = decoded;
                int strArrIndex = 0;
                String encoded = "";
                int nextState = -1;
                decoding:
                while (true) {
                    int state = nextState;
                    char[] chars = encoded.toCharArray();
                    int length = chars.length;
                    int pos = 0;
                    int limit = length;
                    char[] buffer = chars;
                    // an empty string has nothing to unmask
                    boolean skipXor = length != 1;
                    while (true) {
                        if (!skipXor) {
                            char[] chunk = buffer;
                            int at = pos;
                            while (true) {
                                char c = chunk[at];
                                int key;
                                switch (pos % 5) {
                                    case 0:
                                        key = 48;
                                        break;
                                    case 1:
                                        key = 2;
                                        break;
                                    case 2:
                                        key = 113;
                                        break;
                                    case 3:
                                        key = 107;
                                        break;
                                    default:
                                        key = 97;
                                        break;
                                }
                                chunk[at] = (char) (c ^ key);
                                pos++;
                                if (limit != 0) {
                                    break;
                                }
                                chunk = buffer;
                                at = limit;
                            }
                            skipXor = true;
                            continue;
                        }
                        if (limit <= pos) {
                            String value = new String(buffer).intern();
                            switch (state) {
                                case 0:
                                    target[strArrIndex] = value;
                                    target = decoded;
                                    strArrIndex = 2;
                                    encoded = "";
                                    nextState = 1;
                                    continue decoding;
                                case 1:
                                    target[strArrIndex] = value;
                                    target = decoded;
                                    strArrIndex = 3;
                                    encoded = "";
                                    nextState = 2;
                                    continue decoding;
                                case 2:
                                    target[strArrIndex] = value;
                                    break decoding;
                                default:
                                    target[strArrIndex] = value;
                                    target = decoded;
                                    strArrIndex = 1;
                                    encoded = "";
                                    nextState = 0;
                                    continue decoding;
                            }
                        }
                        skipXor = false;
                    }
                }
                strings = decoded;
                lock = new Object();
    }

	private static Object lock;

	private static JoltPdfIdentity cachedIdentity;

	private JoltPdfProduct() {
	}

	/**
	 * Returns an {@link Identity} describing the currently running product.
	 */
	public static Identity getIdentity() {
		synchronized(lock) {
			if (cachedIdentity == null) {
				cachedIdentity = new JoltPdfIdentity();
			}
			return cachedIdentity;
		}
	}

	/**
	 * Checks to see if the current product is licensed, and throws an
	 * exception if it is not.
	 * @throws IxlezaLicenseException
	 */
	public static void checkLicense() {
		Identity nowRunning = getIdentity();
		if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
			throw new IxlezaLicenseException(strings[1]);
		}
		LicenseValidator.throwIfNotLicensed(nowRunning);
	}

	/**
	 * Returns true if the valid license contains the flags specified.
	 * @param flags the flags to check for
	 * @throws IxlezaLicenseException
	 */
	public static boolean containsFlag(String flags) {
		Identity nowRunning = getIdentity();
		if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
			throw new IxlezaLicenseException(strings[2]);
		}
		return LicenseValidator.containsFlag(nowRunning, flags);
	}

	/**
	 * Returns true if the set of applied licenses is valid, false if no licenses are valid
	 * for the current product.
	 */
	public static boolean isLicensed() {
		Identity nowRunning = getIdentity();
		if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
			return false;
		}
		return LicenseValidator.isLicensed(nowRunning);
	}

	/**
	 * Sets a named key - value pair in the product metadata.
	 * @param token authorization to use undocumented API
	 * @param key the key to set.
	 * @param value the value to set the key to.
	 */
	@AtalaInternal
	public static void setMetadata(ProductToken token, String key, String value) {
		synchronized(lock) {
			Identity nowRunning = getIdentity();
			if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class)) {
				throw new RuntimeException(strings[0]);
			}
			ProductMetadata.setData(token, nowRunning, key, value);
		}
	}

	/**
	 * Gets the value of a named key - value pair from the product metadata.
	 * @param token authorization to use undocumented API
	 * @param key the key to get
	 * @return value associated with the key
	 */
	@AtalaInternal
	public static String getMetadata(ProductToken token, String key) {
		synchronized(lock) {
			Identity nowRunning = getIdentity();
			if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class)) {
				throw new RuntimeException(strings[3]);
			}
			return ProductMetadata.getData(token, nowRunning, key);
		}
	}
}
