package org.jpedal.examples.viewer.commands;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jpedal.utils.Log;

/**
 * Opens the address a label shows in the browser when it is clicked; a hand cursor over it.
 */
public class LinkLabelListener extends MouseAdapter {

    private final JPanel panel;

    private final JLabel label;

    public LinkLabelListener(final JPanel panel, final JLabel label) {
        this.panel = panel;
        this.label = label;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        // The label text is used as the address; a malformed address or a failing browser is only
        // logged, never shown to the user.
        try {
            // Without desktop browse support a click does nothing.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(label.getText()));
            }
        } catch (final Exception ex) {
            if (Log.isEnabled()) {
                Log.write(label.getText() + ": " + ex);
            }
        }
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        panel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        panel.setCursor(Cursor.getDefaultCursor());
    }
}
