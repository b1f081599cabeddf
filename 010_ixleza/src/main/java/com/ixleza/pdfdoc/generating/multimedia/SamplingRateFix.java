package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

class SamplingRateFix extends ReparationMechanism<Sound, RepairContext>
{
    private final Sound sound;

    SamplingRateFix(Sound sound)
    {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context)
    {
        // Sets 22050 samples per second whatever the problem; the problem and the context are not
        // read.
        sound.setSamplingRate(22050.0);
    }
}
