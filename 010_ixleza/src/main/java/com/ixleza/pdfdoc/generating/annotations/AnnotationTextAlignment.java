package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.Quadding;

/**
 * How the text of an annotation is aligned (Q).
 */
public enum AnnotationTextAlignment {
    LEFT, CENTER, RIGHT;

    public static AnnotationTextAlignment fromMLAnnotationQuadding(Quadding quadding) {
        // Any quadding other than centered or right justified, null included, reads as LEFT.
        if (quadding == Quadding.CENTERED) {
            return CENTER;
        }
        return quadding == Quadding.RIGHT_JUSTIFIED ? RIGHT : LEFT;
    }

    public Quadding toMLAnnotationQuadding() {
        switch (this) {
            case CENTER:
                return Quadding.CENTERED;
            case RIGHT:
                return Quadding.RIGHT_JUSTIFIED;
            // LEFT maps to left justified, so every constant round-trips through both methods.
            default:
                return Quadding.LEFT_JUSTIFIED;
        }
    }
}
