package org.jpedal.gui;

import javafx.scene.image.Image;

/**
 * Cursor images for the JavaFX page-flow display.
 */
public interface CursorImages {

    /** 1 grab, 2 grabbing */
    Image getCursorImage(int type);
}
