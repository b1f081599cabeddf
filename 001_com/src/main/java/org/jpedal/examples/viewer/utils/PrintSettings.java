package org.jpedal.examples.viewer.utils;

import java.util.Properties;

/**
 * The viewer's settings by name; a setting not made reads as "".
 */
public class PrintSettings {

    private final Properties values = new Properties();

    public String getValue(final String name) {
        // A setting never made reads as an empty string, never null.
        return values.getProperty(name, "");
    }

    public String getSetting(final String name) {
        return getValue(name);
    }

    public void setValue(final String name, final String value) {
        // Properties rejects a null name or value.
        values.setProperty(name, value);
    }
}
