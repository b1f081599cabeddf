package org.jpedal.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up user messages in the message bundle; a key with no entry (or no bundle) stands for itself.
 */
public class ErrorLogger {

    /**
     * Null until setBundle is called; while it is null, translate returns every key unchanged.
     */
    private static ResourceBundle bundle;

    public static void setBundle(final ResourceBundle messages) {
        bundle = messages;
    }

    public static String translate(final String key) {
        if (bundle == null) {
            return key;
        }
        try {
            return bundle.getString(key);
        } catch (final MissingResourceException e) {
            return key;
        }
    }

    public static String getMessage(final String key) {
        return translate(key);
    }
}
