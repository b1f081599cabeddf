package org.jpedal.examples.viewer.commands.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.JLabel;

import org.jpedal.examples.viewer.Viewer;
import org.jpedal.examples.viewer.gui.popups.StatusPopup;
import org.junit.jupiter.api.Test;

class PopupRefreshThreadTest {

    @Test
    void progressGoesToTheStatusLineWhileThePopupRuns() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        final Viewer viewer = new Viewer();
        // The status line is whatever the viewer lays out at SOUTH in its content pane.
        final JLabel status = (JLabel) ((BorderLayout) viewer.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH);
        final StatusPopup popup = new StatusPopup();
        // The value is set before the thread starts, so its first refresh already shows 40.
        popup.setCurrentValue(40);

        final PopupRefreshThread thread = new PopupRefreshThread(popup, viewer);
        thread.start();
        // The thread updates the label on its own time, so the test polls for up to 5 s until the
        // text ends in "%".
        for (int wait = 0; wait < 50 && !status.getText().endsWith("%"); wait++) {
            Thread.sleep(100);
        }
        assertEquals(" 40%", status.getText()); // the status text is a hidden string, left blank
        popup.finish();
        // finish has to end the thread within 2 s of the join.
        thread.join(2000);
        assertFalse(thread.isAlive());
    }
}
