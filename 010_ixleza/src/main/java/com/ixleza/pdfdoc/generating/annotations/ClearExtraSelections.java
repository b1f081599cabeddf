package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Keeps only the first selection of a single-selection choice field.
 */
class ClearExtraSelections extends ReparationMechanism<ChoiceWidgetAnnotation, PageRepairContext> {

    private final ChoiceWidgetAnnotation annotation;

    ClearExtraSelections(ChoiceWidgetAnnotation annotation) {
        this.annotation = annotation;
    }

    @Override
    public void task(Problem<ChoiceWidgetAnnotation, PageRepairContext> problem, PageRepairContext context) {
        if (this.annotation.getCurrentSelection().size() > 1) {
            // Checking for more than one entry first avoids subList(1, 0) on an empty list, which
            // throws. Clearing the sublist view removes the entries from the list
            // getCurrentSelection returns.
            this.annotation.getCurrentSelection().subList(1, this.annotation.getCurrentSelection().size()).clear();
        }
    }
}
