package org.jpedal.gui;

import javax.swing.JPanel;

import org.jpedal.examples.viewer.gui.generic.PageSelector;
import org.jpedal.examples.viewer.gui.popups.PrintDialog;

/**
 * The window a viewer command works on: its messages, panels, status line, zoom and page display.
 */
public interface GuiHost {

    /** a short message in the status line */
    void showMessage(String message);

    /** a message in a modal dialog */
    void showMessageDialog(String message);

    /** the panel in a modal dialog; type is a JOptionPane message type (-1 plain) */
    void showPanel(JPanel panel, String title, int type);

    /** the Swing container dialogs are placed over */
    Object getContainer();

    /** the JavaFX Stage that owns FX dialogs */
    Object getFrame();

    /**
     * Replaces the status text without any progress value.
     */
    void setStatus(String status);

    /** status text with a progress value in percent */
    void setStatus(String status, int progress);

    /** the list of search results now navigated */
    void setPageSelector(PageSelector selector);

    float getZoom();

    /** decodes and shows the current page again */
    void refreshView();

    GuiTools getTools();

    /**
     * pageCount and currentPage are not passed here, so the host supplies them; the print thread
     * then calls waitForChoice on the dialog returned.
     */
    PrintDialog createPrintDialog(String[] printers, String defaultPrinter);
}
