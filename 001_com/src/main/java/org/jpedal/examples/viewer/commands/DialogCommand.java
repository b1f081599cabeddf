/*
 * Opens a confirmation popup for the current document when called with no command arguments, or
 * shows a translated message instead when no file is open. The popup is built from the frame, page
 * count and current page held by the context. When show returns 0, the command builds a PopupStubs
 * for the host, file and display and then passes the popup to PopupStubs.denyZoomPopup.
 */
package org.jpedal.examples.viewer.commands;

import java.awt.Container;

import org.jpedal.examples.viewer.ViewerContext;
import org.jpedal.examples.viewer.gui.popups.ConfirmPopup;
import org.jpedal.examples.viewer.utils.PopupStubs;
import org.jpedal.gui.GuiHost;
import org.jpedal.DisplayController;
import org.jpedal.utils.ErrorLogger;

/**
 * Shows a confirmation popup for the open file
 */
public class DialogCommand {

    public static void execute(Object[] command, ViewerContext currentContext, GuiHost currentHost, DisplayController display) {
        if (command == null) {
            // With no file open, only the message from strings[1] is shown and no popup is built.
            if (currentContext.getCurrentFile() == null)
                currentHost.showMessage(ErrorLogger.translate(strings[1]));
            else {

                ConfirmPopup zoomslider = new ConfirmPopup(currentContext.getViewerFrame(), currentContext.getPageCount(), currentContext.getCurrentPage());
                // getContainer must return an AWT Container or this cast throws
                // ClassCastException; strings[0] supplies the translated prompt.
                int result = zoomslider.show((Container) currentHost.getContainer(), ErrorLogger.translate(strings[0]));

                // Only a result of 0 goes on; any other value returned by show ends the command
                // here.
                if (result == 0) {

                    // The new object is not kept; only its constructor's work happens before the
                    // static denyZoomPopup call that follows.
                    new PopupStubs(currentHost, currentContext.getCurrentFile(), display);

                    PopupStubs.denyZoomPopup(zoomslider);
                }
            }
        }
    }

    private static final String[] strings = {decode(""), decode("")};

    // strings are stored XOR-encoded and decoded when the class loads
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int pos = 0;
        // an empty string is left as it is
        while (pos < chars.length) {
            int key;
            // Same five-step key cycle as the other commands, with its own keys; position 3, for
            // example, uses key 4.
            switch (pos % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        return new String(chars).intern();
    }
}
