package org.jpedal.color;

import java.util.Map;

import com.idrsolutions.pdf.color.shading.ShadedPaint;

import org.jpedal.io.StatusEvent;
import org.jpedal.objects.raw.RawObjectReader;

/**
 * The Pattern colour space: its colour is a pattern of the page, given by name.
 * Shading patterns paint their gradient; others paint the last colour.
 */
public class PatternColorSpace extends BaseColorSpace {

    private static final long serialVersionUID = 1L;

    private final StatusEvent errorTracker;

    /**
     * Transient: patterns and CTM come from setPattern and are not serialized.
     */
    private transient Map patterns;

    private transient float[][] CTM;

    public PatternColorSpace(final StatusEvent errorTracker, final PatternSettings settings) {
        this.errorTracker = errorTracker;
        init(1146450818);
    }

    /**
     * @param patterns the page's patterns by name
     * @param mediaHeight not used: patterns are placed in page space
     * @param cropY not used
     */
    @Override
    public void setPattern(final Map patterns, final float mediaHeight, final float cropY, final float[][] CTM) {
        this.patterns = patterns;
        this.CTM = CTM;
    }

    /**
     * The last value names the pattern (with or without its /).
     */
    @Override
    public void setComponentsFromStrings(final String[] values, final int items) {
        // Only the last string is read, so items must be at least 1.
        String name = values[items - 1];
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        // Before setPattern is called, or for an unknown name or a value that is not a
        // RawObjectReader, the colour stays as it was.
        final Object pattern = patterns == null ? null : patterns.get(name);
        if (pattern instanceof RawObjectReader) {
            // The CTM from setPattern is passed in both matrix places.
            rgbColor = new ShadedPaint((RawObjectReader) pattern, renderGraphics, this, errorTracker, CTM, false, CTM, false);
        }
    }
}
