package org.jpedal.display.swing;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.SwingUtilities;

/**
 * Shows the page flow's zoom, in percent, in the window's status line.
 */
class ZoomStatusListener implements ChangeListener<Number> {

    private final org.jpedal.gui.PageFlowHost gui;

    ZoomStatusListener(final PageFlowDisplay flow, final org.jpedal.gui.PageFlowHost gui) {
        this.gui = gui;
    }

    @Override
    public void changed(final ObservableValue<? extends Number> zoom, final Number before, final Number now) {
        // Rounded to a whole percent: a zoom of 1.25 shows as "125%".
        final String percent = Math.round(now.doubleValue() * 100) + "%";
        // The change may come on the JavaFX thread, so the status update goes to the Swing thread.
        SwingUtilities.invokeLater(() -> gui.showStatus(percent));
    }
}
