package org.jpedal.display.swing;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * The mouse wheel zooms the pages: up enlarges, down shrinks.
 */
class PageFlowWheelListener implements MouseWheelListener {

    private static final double STEP = 1.25;

    private final PageFlowDisplay flow;

    PageFlowWheelListener(final PageFlowDisplay flow, final org.jpedal.gui.PageFlowHost gui) {
        this.flow = flow;
    }

    @Override
    public void mouseWheelMoved(final MouseWheelEvent e) {
        final double zoom = flow.view.zoomProperty().doubleValue();
        // Negative rotation (wheel up) multiplies by 1.25, and anything else divides: zoom 1.0
        // becomes 1.25 or 0.8.
        flow.view.setZoom((float) (e.getWheelRotation() < 0 ? zoom * STEP : zoom / STEP));
    }
}
