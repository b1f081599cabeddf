package org.jpedal.display.swing;

/**
 * Goes back to the single-page view.
 */
class SinglePageViewTask implements Runnable {

    private final org.jpedal.gui.PageFlowHost gui;

    SinglePageViewTask(final PageFlowDisplay flow, final org.jpedal.gui.PageFlowHost gui) {
        this.gui = gui;
    }

    @Override
    public void run() {
        // Same values as Viewer's SINGLE_PAGE and CENTRED.
        gui.setDisplayView(1, 2);
    }
}
