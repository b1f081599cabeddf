package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

import java.util.Arrays;

/** Gives the sound one sample of silence in each channel. */
class DataStreamFix extends ReparationMechanism<Sound, RepairContext>
{
    private final Sound sound;

    DataStreamFix(Sound sound)
    {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context)
    {
        // Bits round up to whole bytes: 8 give 1, 12 give 2, 16 give 2. Zero or fewer bits still
        // give 1.
        int bytesPerSample = Math.max(1, (sound.getBitsPerSample() + 7) / 8);
        // At least one channel is used. For example, 2 channels of 16 bits give a 4-byte sample.
        byte[] sample = new byte[Math.max(1, sound.getChannels()) * bytesPerSample];
        switch (sound.getEncodingFormat())
        {
            case MULAW:
                Arrays.fill(sample, (byte) 0xFF);
                break;
            case ALAW:
                Arrays.fill(sample, (byte) 0xD5);
                break;
            case RAW:
                // unsigned 8-bit samples are silent in the middle of their range
                if (bytesPerSample == 1)
                    Arrays.fill(sample, (byte) 0x80);
                break;
            // Signed samples, and raw samples wider than one byte, keep the all-zero bytes of the
            // new array.
            default:
                break;
        }
        sound.setDataStream(new ByteArrayImageInputStream(sample));
    }
}
