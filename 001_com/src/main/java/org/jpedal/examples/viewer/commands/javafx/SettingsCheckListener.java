package org.jpedal.examples.viewer.commands.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * A class to handle settings checkbox events
 */
final class SettingsCheckListener implements EventHandler<ActionEvent> {
    /**
     * A reference to the print settings that the settings has been called from
     */
    final org.jpedal.examples.viewer.utils.PrintSettings settings;

    /**
     * The key under which the check box state is stored
     */
    private final static String key = decode("");

    /**
     * A constructor for the print settings listener
     * @param printSettings
     *         A reference to the print settings for the viewer
     */
    SettingsCheckListener(final org.jpedal.examples.viewer.utils.PrintSettings printSettings) {
        //initialises the globally accessible print settings reference
        this.settings = printSettings;
    }

    /**
     * Saves the state of the check box in the settings
     * @param event
     *         The action event of the check box
     */
    @Override
    public void handle(final ActionEvent event) {
        //saves the state of the check box
        settings.setValue(key, String.valueOf(AboutDialog.getShowAtStartupBox().isSelected()));
    }

    // reverses the XOR masking applied to the stored string
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 20;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }
}
