package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Drops the selections that name no choice of the field.
 */
class RemoveInvalidSelections extends ReparationMechanism<ChoiceWidgetAnnotation, PageRepairContext> {

    private final ChoiceWidgetAnnotation annotation;

    RemoveInvalidSelections(ChoiceWidgetAnnotation annotation) {
        this.annotation = annotation;
    }

    @Override
    public void task(Problem<ChoiceWidgetAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // Drops every index isValidChoiceIndex rejects and keeps the rest in their order.
        this.annotation.getCurrentSelection().removeIf(index -> !ChoiceWidgetAnnotation.isValidChoiceIndex(this.annotation, index));
    }
}
