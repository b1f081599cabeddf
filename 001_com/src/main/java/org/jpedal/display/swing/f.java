package org.jpedal.display.swing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Dragging moves the row of pages sideways.
 */
class f extends MouseMotionAdapter {

    private final m flow;

    private int lastX;

    f(final m flow, final org.jpedal.gui.a gui) {
        this.flow = flow;
    }

    @Override
    public void mouseMoved(final MouseEvent e) {
        lastX = e.getX();
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
        flow.a.scroll(e.getX() - lastX);
        lastX = e.getX();
    }
}
