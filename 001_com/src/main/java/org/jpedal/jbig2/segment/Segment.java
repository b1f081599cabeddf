package org.jpedal.jbig2.segment;

import java.util.HashMap;
import java.util.Map;

/**
 * A JBIG2 segment whose flags word is split into named bit fields.
 */
public abstract class Segment {

    /** bit fields of the last flags parsed, by name */
    protected Map<String, Integer> flagValues = new HashMap<String, Integer>();

    /**
     * splits the raw flags value into flagValues
     */
    public abstract void parseFlags(int flags);
}
