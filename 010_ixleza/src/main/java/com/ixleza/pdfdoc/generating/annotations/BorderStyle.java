package com.ixleza.pdfdoc.generating.annotations;

/**
 * The border of a widget (BS): its width in points.
 */
public class BorderStyle {

    /**
     * Defaults to 1 point; setWidth takes any value, with no range check.
     */
    private double width = 1.0;

    public final double getWidth() {
        return this.width;
    }

    public final void setWidth(double value) {
        this.width = value;
    }
}
