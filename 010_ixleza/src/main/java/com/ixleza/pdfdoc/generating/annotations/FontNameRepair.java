package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text box's text appearance the default font.
 */
class FontNameRepair extends ReparationMechanism<TextBoxAnnotation, PageRepairContext> {

    private final TextBoxAnnotation annotation;

    FontNameRepair(TextBoxAnnotation annotation) {
        this.annotation = annotation;
    }

    @Override
    public void task(Problem<TextBoxAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // Changes only the font name and keeps the size. A text box with no default text
        // appearance throws NullPointerException here.
        this.annotation.getDefaultTextAppearance().setFontName(DefaultTextAppearanceRepair.defaultAppearance().getFontName());
    }
}
