package org.jpedal.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects of the page being parsed, by kind and name. Kinds: 1 colour spaces used (by ID), 2 ColorSpace resources,
 * 3 colour spaces made, 4 Pattern resources, 5 Shading resources.
 */
public class PdfObjectCache {

    /**
     * This field must stay declared before patterns: field initializers run in order, and cache(4)
     * would otherwise find caches still null.
     */
    private final Map<Integer, Map<String, Object>> caches = new HashMap<Integer, Map<String, Object>>();

    /** the Pattern resources (kind 4) */
    public final Map<String, Object> patterns = cache(4);

    /** the transparency group being drawn; null on the page itself */
    public Object groupObj;

    private Map<String, Object> cache(final int kind) {
        // Each kind's map is created on first use, so get and containsKey never see a missing map.
        // An unknown name gives null or false.
        Map<String, Object> cache = caches.get(kind);
        if (cache == null) {
            cache = new HashMap<String, Object>();
            caches.put(kind, cache);
        }
        return cache;
    }

    public Object get(final int kind, final String name) {
        return cache(kind).get(name);
    }

    public boolean containsKey(final int kind, final String name) {
        return cache(kind).containsKey(name);
    }

    public void put(final int kind, final String name, final Object value) {
        cache(kind).put(name, value);
    }

    /**
     * Keeps the value under the number, such as a colour space ID.
     */
    public void put(final int kind, final int key, final String value) {
        // The key is stored as its decimal string: 7 is stored as "7", so get(kind, "7") finds it.
        cache(kind).put(String.valueOf(key), value);
    }

    public void setValue(final int kind, final int key, final String value) {
        // This does exactly the same as put(kind, key, value).
        put(kind, key, value);
    }
}
