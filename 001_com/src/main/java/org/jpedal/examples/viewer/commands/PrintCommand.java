/*
 * Starts printing the open document when called with no command arguments. It checks in turn that
 * a file is open, that no print job is running and that the context allows printing. For whichever
 * check fails first, it shows a translated message from the strings table. When all pass, it takes
 * a printer name from the settings, falling back to the platform default print service, and hands
 * the display, host, a second setting and that name to the PrintController.
 */
package org.jpedal.examples.viewer.commands;

import javax.print.PrintServiceLookup;

import org.jpedal.examples.viewer.ViewerContext;
import org.jpedal.examples.viewer.utils.PrintController;
import org.jpedal.examples.viewer.utils.PrintSettings;
import org.jpedal.examples.viewer.utils.PrintManager;
import org.jpedal.gui.GuiHost;
import org.jpedal.DisplayController;
import org.jpedal.utils.ErrorLogger;

/**
 * handles print command
 */
public class PrintCommand {
    public static void printDocument(Object[] command, GuiHost currentGUI, ViewerContext currentContext, PrintSettings printer, PrintController print, DisplayController display){
        if (command == null) {

            if (currentContext.getCurrentFile() == null)
                currentGUI.showMessage(ErrorLogger.translate(strings[4]));
            else {

                if(PrintManager.isPrinting())
                    currentGUI.showMessage(ErrorLogger.translate(strings[2]));
                else {

                    if (!currentContext.canPrint())
                        currentGUI.showMessage(ErrorLogger.translate(strings[1]));
                    else {
                        // An absent or empty printer setting falls back to the default service's
                        // name; with no default service, the value read here, null or empty, is
                        // passed on unchanged.
                        String printerName=printer.getSetting(strings[0]);
                        if ((printerName == null || printerName.isEmpty()) && PrintServiceLookup.lookupDefaultPrintService() != null) {
                            printerName = PrintServiceLookup.lookupDefaultPrintService().getName();
                        }

                        // strings[3] names a second setting, read at print time and passed to
                        // print along with the display and host.
                        print.print(display, currentGUI, printer.getSetting(strings[3]), printerName);
                    }
                }
            }
        }
    }


    private static final String[] strings = {decode(""), decode(""), decode(""), decode(""), decode("")};

    // strings are stored XOR-encoded and decoded when the class loads
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int pos = 0;
        // an empty string is left as it is
        while (pos < chars.length) {
            int key;
            // As in the other commands, the key repeats every five positions; position 5 here
            // wraps back to key 30.
            switch (pos % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        return new String(chars).intern();
    }
}
