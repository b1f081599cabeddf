package org.jpedal.examples.viewer.gui.popups;

import java.util.Arrays;

import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

/**
 * The print dialog with the page margins
 */
public class PrintOptionsDialog extends PrintDialog {

    /** left, right, top and bottom margin in points; the printer widens any below its hardware margin */
    private Spinner<Double> left, right, top, bottom;

    public PrintOptionsDialog(final Stage owner, final String[] printers, final String defaultPrinter, final int pageCount, final int currentPage) {
        super(owner, printers, defaultPrinter, pageCount, currentPage);
    }

    @Override
    protected void addOptions(final GridPane grid, final int row) {
        // Each margin runs from 0 to 144 points, 2 inches at 72 points per inch, in steps of 1 and
        // starting at 0.
        left = new Spinner<>(0.0, 144.0, 0.0, 1.0);
        right = new Spinner<>(0.0, 144.0, 0.0, 1.0);
        top = new Spinner<>(0.0, 144.0, 0.0, 1.0);
        bottom = new Spinner<>(0.0, 144.0, 0.0, 1.0);
        for (final Spinner<Double> margin : Arrays.asList(left, right, top, bottom)) {
            margin.setPrefWidth(80);
        }
        grid.addRow(row, new Label("Margins (pt)"), new HBox(10, new Label("left"), left, new Label("right"), right,
                new Label("top"), top, new Label("bottom"), bottom));
    }

    /**
     * @return the left, right, top and bottom margin in points
     */
    public float[] getMargins() {
        // The spinners exist only once addOptions has run while the dialog is shown; the order is
        // left, right, top, bottom.
        return new float[]{left.getValue().floatValue(), right.getValue().floatValue(), top.getValue().floatValue(), bottom.getValue().floatValue()};
    }
}
