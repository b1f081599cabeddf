package org.jpedal.display.swing;

/**
 * Goes back to the single-page view.
 */
class i implements Runnable {

    private final org.jpedal.gui.a gui;

    i(final m flow, final org.jpedal.gui.a gui) {
        this.gui = gui;
    }

    @Override
    public void run() {
        gui.a(1, 2);
    }
}
