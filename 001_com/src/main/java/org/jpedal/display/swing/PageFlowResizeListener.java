package org.jpedal.display.swing;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSplitPane;

import org.jpedal.Decoder;
import org.jpedal.DefaultDecoder;

/**
 * Keeps the decoder panel holding the page flow as large as the split pane's right side.
 */
class PageFlowResizeListener extends ComponentAdapter {

    private final PageFlowDisplay flow;

    private final org.jpedal.gui.PageFlowHost gui;

    private final Decoder decode_pdf;

    PageFlowResizeListener(final PageFlowDisplay flow, final org.jpedal.gui.PageFlowHost gui, final Decoder decode_pdf) {
        this.flow = flow;
        this.gui = gui;
        this.decode_pdf = decode_pdf;
    }

    @Override
    public void componentResized(final ComponentEvent e) {
        // The host's split pane must be a JSplitPane, or this cast throws ClassCastException.
        final Dimension size = ((JSplitPane) gui.getSplitPane()).getRightComponent().getSize();
        // Two pixels narrower than the right side: a 600-pixel-wide side gives the decoder 598.
        size.setSize(size.getWidth() - 2, size.getHeight());
        ((DefaultDecoder) decode_pdf).setSize(size);
        // Re-layout so the page flow follows the new decoder size.
        flow.revalidate();
    }
}
