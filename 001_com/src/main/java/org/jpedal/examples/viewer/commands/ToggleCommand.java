/*
 * Applies the on/off state of the viewer window's toggle menu item to the display and the context.
 * This happens only for a null command while the viewer is idle and a file is open. It shows a
 * translated message, sets the display toggle and context flag to the same state, then refreshes
 * the view, printing any refresh failure to standard error.
 */
package org.jpedal.examples.viewer.commands;

import org.jpedal.examples.viewer.Viewer;
import org.jpedal.examples.viewer.ViewerContext;
import org.jpedal.examples.viewer.gui.ViewerWindow;
import org.jpedal.gui.GuiHost;
import org.jpedal.DisplayController;
import org.jpedal.utils.ErrorLogger;

/**
 * Switches the display option on or off from its check state
 */
public class ToggleCommand {

    public static void toggleDisplay(Object[] command, GuiHost currentGUI, ViewerContext currentContext, DisplayController display) {
        if (command == null) {

            // A busy viewer makes the command return at once, so the check state is not read and
            // nothing changes.
            if (ViewerContext.isBusy()) {
                return;
            }

            // The host must be a ViewerWindow for this cast to work; any non-zero check state
            // counts as on.
            final boolean state = ((ViewerWindow) currentGUI).getCheckState(Viewer.TOGGLE_ITEM) != 0;

            if (currentContext.getCurrentFile() != null) {
                // The message is shown before the state changes are applied.
                currentGUI.showMessage(ErrorLogger.translate(strings[2]));

                display.setToggle(state);

                currentContext.setDisplayFlag(state);

                // A refresh failure is reported but not rethrown, so the display toggle and
                // context flag keep the new state.
                try {
                    currentGUI.refreshView();

                } catch (final Exception e) {
                    System.err.println(strings[0] + e + strings[1]);
                    e.printStackTrace();
                }

            }
        }
    }

    private static final String[] strings = {decode(""), decode(""), decode("")};

    // strings are stored XOR-encoded and decoded when the class loads
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int pos = 0;
        // an empty string is left as it is
        while (pos < chars.length) {
            int key;
            // Position 2 of each five-character group uses key 29, and position 7 uses it again.
            switch (pos % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        return new String(chars).intern();
    }

}
