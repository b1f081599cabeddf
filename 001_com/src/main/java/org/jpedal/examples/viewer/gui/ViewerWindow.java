package org.jpedal.examples.viewer.gui;

import org.jpedal.gui.GuiHost;

/**
 * The viewer's window with its check-box menu items.
 */
public interface ViewerWindow extends GuiHost {

    /** 1 when the item with this id is checked, else 0 */
    int getCheckState(int id);
}
