package org.jpedal.examples.viewer.gui.popups;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JOptionPane;
import javax.swing.JSlider;

/**
 * Asks to confirm, showing where the current page lies in the document.
 */
public class ConfirmPopup {

    private final Frame frame;

    private final JSlider pages;

    public ConfirmPopup(final Frame frame, final int pageCount, final int page) {
        this.frame = frame;
        // Math.max keeps the range valid for a pageCount of 0, which gives a range of 1 to 1.
        pages = new JSlider(1, Math.max(1, pageCount), page);
        pages.setEnabled(false);
        pages.setPaintLabels(true);
        // Labels every pageCount - 1 pages, so 10 pages labels 1 and 10; the spacing is at least
        // 1.
        pages.setLabelTable(pages.createStandardLabels(Math.max(1, pageCount - 1)));
    }

    /**
     * @return 0 when confirmed
     */
    public int show(final Container parent, final String title) {
        final Component owner = parent != null ? parent : frame;
        return JOptionPane.showConfirmDialog(owner, pages, title, JOptionPane.OK_CANCEL_OPTION);
    }
}
