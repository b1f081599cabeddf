package org.jpedal.display.swing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Dragging moves the row of pages sideways.
 */
class PageFlowDragListener extends MouseMotionAdapter {

    /**
     * Set only in the constructor; the host passed there is not kept.
     */
    private final PageFlowDisplay flow;

    private int lastX;

    PageFlowDragListener(final PageFlowDisplay flow, final org.jpedal.gui.PageFlowHost gui) {
        this.flow = flow;
    }

    @Override
    public void mouseMoved(final MouseEvent e) {
        lastX = e.getX();
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
        // lastX starts at 0, so a drag before any move event scrolls by the pointer's full x.
        flow.view.scroll(e.getX() - lastX);
        // Each drag scrolls only by the change since the last event.
        lastX = e.getX();
    }
}
