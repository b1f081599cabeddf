package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Makes the first choice the first one shown.
 */
class ResetFirstVisibleChoice extends ReparationMechanism<ChoiceWidgetAnnotation, PageRepairContext> {

    private final ChoiceWidgetAnnotation annotation;

    ResetFirstVisibleChoice(ChoiceWidgetAnnotation annotation) {
        this.annotation = annotation;
    }

    @Override
    public void task(Problem<ChoiceWidgetAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // Only the first shown choice changes; the current selection is left as it is.
        this.annotation.setFirstVisibleChoice(0);
    }
}
