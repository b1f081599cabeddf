package org.jpedal.render;

/**
 * What a renderer draws for: the page itself, or a soft mask.
 */
public enum RenderMode {
    /**
     * The mode is only stored. RenderState hands it back through getMode and does not change how
     * it draws.
     */
    DISPLAY, SMASK
}
