package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text box's text appearance the default font size.
 */
class FontSizeRepair extends ReparationMechanism<TextBoxAnnotation, PageRepairContext> {

    private final TextBoxAnnotation annotation;

    FontSizeRepair(TextBoxAnnotation annotation) {
        this.annotation = annotation;
    }

    @Override
    public void task(Problem<TextBoxAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // Changes only the font size and keeps the font name. A text box with no default text
        // appearance throws NullPointerException here.
        this.annotation.getDefaultTextAppearance().setFontSize(DefaultTextAppearanceRepair.defaultAppearance().getFontSize());
    }
}
