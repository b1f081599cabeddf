package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

class ChannelsFix extends ReparationMechanism<Sound, RepairContext>
{
    private final Sound sound;

    ChannelsFix(Sound sound)
    {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context)
    {
        // Always sets one channel; the problem and the context are not read.
        sound.setChannels(1);
    }
}
