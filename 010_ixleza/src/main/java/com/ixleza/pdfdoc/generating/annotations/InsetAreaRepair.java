package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Cuts a text box's inset area to its bounds; an inset area outside them
 * is dropped.
 */
class InsetAreaRepair extends ReparationMechanism<TextBoxAnnotation, PageRepairContext> {

    private final TextBoxAnnotation annotation;

    InsetAreaRepair(TextBoxAnnotation annotation) {
        this.annotation = annotation;
    }

    @Override
    public void task(Problem<TextBoxAnnotation, PageRepairContext> problem, PageRepairContext context) {
        PdfBounds bounds = this.annotation.getBounds();
        PdfBounds inset = this.annotation.getInsetArea();
        // Intersects bounds and inset area. Example: bounds 0..100 by 0..50 and inset 80..120 by
        // 10..60 give 80..100 by 10..50, width 20 and height 40.
        double left = Math.max(bounds.getLeft(), inset.getLeft());
        double bottom = Math.max(bounds.getBottom(), inset.getBottom());
        double right = Math.min(bounds.getRight(), inset.getRight());
        double top = Math.min(bounds.getTop(), inset.getTop());
        // An overlap of zero width or height, where the areas only touch, also clears the inset
        // area.
        this.annotation.setInsetArea(right > left && top > bottom ? new PdfBounds(left, bottom, right - left, top - bottom) : null);
    }
}
