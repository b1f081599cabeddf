package com.ixleza.pdfdoc.generating.midlevelextensions;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.midlevel.PdfGraphics;
import com.ixleza.products.AtalaInternal;

/**
 * Sets a PdfColor on the mid-level graphics with the device colour
 * operators: one channel as gray (g/G), three as RGB (rg/RG), four as
 * CMYK (k/K).
 */
@AtalaInternal
public final class PdfGraphicsColors {

    private PdfGraphicsColors() {
    }

    public static void setColor(PdfGraphics graphics, PdfColor color) {
        // channels() has already rejected every colour that lacks 1, 3 or 4 channels.
        double[] c = channels(color);
        switch (c.length) {
            case 1:
                graphics.setColor(c[0]);
                break;
            case 3:
                graphics.setColor(c[0], c[1], c[2]);
                break;
            // Only four channels reach this branch, so c[3] exists.
            default:
                graphics.setColor(c[0], c[1], c[2], c[3]);
                break;
        }
    }

    public static void setStrokeColor(PdfGraphics graphics, PdfColor color) {
        double[] c = channels(color);
        switch (c.length) {
            case 1:
                graphics.setStrokeColor(c[0]);
                break;
            case 3:
                graphics.setStrokeColor(c[0], c[1], c[2]);
                break;
            default:
                graphics.setStrokeColor(c[0], c[1], c[2], c[3]);
                break;
        }
    }

    /**
     * Accepts only a ResourceColor with 1, 3 or 4 channels. Any other colour throws PdfException
     * naming the colour.
     */
    private static double[] channels(PdfColor color) {
        ResourceColor rc = TypeCast.as(color, ResourceColor.class);
        if (rc == null || (rc.getChannels().length != 1 && rc.getChannels().length != 3 && rc.getChannels().length != 4)) {
            throw new PdfException("No device colour: " + color);
        }
        return rc.getChannels();
    }
}
