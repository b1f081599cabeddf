package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text box the default text appearance of a new one.
 */
class DefaultTextAppearanceRepair extends ReparationMechanism<TextBoxAnnotation, PageRepairContext> {

    private final TextBoxAnnotation annotation;

    DefaultTextAppearanceRepair(TextBoxAnnotation annotation) {
        this.annotation = annotation;
    }

    /**
     * @return the default font and size a new text box gets.
     */
    static PdfTextAppearance defaultAppearance() {
        // Each call builds a new text box with empty bounds. The defaults therefore come from the
        // TextBoxAnnotation constructor.
        return new TextBoxAnnotation(PdfBounds.empty()).getDefaultTextAppearance();
    }

    @Override
    public void task(Problem<TextBoxAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // Replaces the whole appearance, font name and size alike.
        this.annotation.setDefaultTextAppearance(defaultAppearance());
    }
}
