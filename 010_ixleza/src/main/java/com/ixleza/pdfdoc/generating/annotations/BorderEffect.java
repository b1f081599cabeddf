package com.ixleza.pdfdoc.generating.annotations;

/**
 * The border effect of an annotation (BE): plain or cloudy, with the
 * intensity of the clouds.
 */
public class BorderEffect {

    private static final String NONE = "S";
    private static final String CLOUDY = "C";

    private final boolean cloudy;
    private final double intensity;

    public BorderEffect(boolean cloudy, double intensity) {
        this.cloudy = cloudy;
        this.intensity = intensity;
    }

    public static BorderEffect fromMLBorderEffect(com.ixleza.pdfdoc.midlevel.BorderEffect effect) {
        // Any S other than "C", including a missing one, reads as not cloudy. A null effect gives
        // null.
        return effect == null ? null : new BorderEffect(CLOUDY.equals(effect.getS()), effect.getI());
    }

    public com.ixleza.pdfdoc.midlevel.BorderEffect toMLBorderEffect() {
        com.ixleza.pdfdoc.midlevel.BorderEffect effect = new com.ixleza.pdfdoc.midlevel.BorderEffect();
        // "S" is written when not cloudy; the intensity is written either way.
        effect.setS(this.cloudy ? CLOUDY : NONE);
        effect.setI(this.intensity);
        return effect;
    }
}
