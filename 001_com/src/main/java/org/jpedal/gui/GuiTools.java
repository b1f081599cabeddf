package org.jpedal.gui;

/**
 * The window's page controls.
 */
public interface GuiTools {

    /** shows the host's current page and page count */
    void sync(GuiHost host);
}
