package com.ixleza.pdfdoc.generating.annotations;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The appearances of an annotation (AP): the global names of the drawing
 * templates by appearance state; the state "" is the one appearance of an
 * annotation without states.
 */
public class AppearanceSet {

    /**
     * A linked map, so states keep the order they were added in, and the written AP keeps that
     * order too.
     */
    private final Map<String, String> normal = new LinkedHashMap<String, String>();

    public final Map<String, String> getNormal() {
        return this.normal;
    }
}
