package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * A property of a sound that cannot be written as it is.
 */
public class SoundProblem extends Problem<Sound, RepairContext>
{
    /**
     * The mechanism is the repair offered for this problem, run against the same sound.
     */
    public SoundProblem(Sound source, String name, String description, PdfRepairConsequences consequences,
            RepairContext context, ReparationMechanism<Sound, RepairContext> mechanism)
    {
        super(source, name, description, consequences, context, mechanism);
    }
}
