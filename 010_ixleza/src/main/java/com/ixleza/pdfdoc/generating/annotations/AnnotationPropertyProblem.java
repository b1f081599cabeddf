package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem with a property of an annotation on a page.
 */
public class AnnotationPropertyProblem<S> extends Problem<S, PageRepairContext> {

    /**
     * Fixes the repair context to PageRepairContext, so its mechanism must use that context too;
     * the other arguments pass to Problem unchanged.
     */
    public AnnotationPropertyProblem(S source, String name, String description, PdfRepairConsequences consequences,
            PageRepairContext context, ReparationMechanism<S, PageRepairContext> mechanism) {
        super(source, name, description, consequences, context, mechanism);
    }
}
