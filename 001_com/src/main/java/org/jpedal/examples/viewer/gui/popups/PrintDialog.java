package org.jpedal.examples.viewer.gui.popups;

import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * The print dialog: printer, pages, odd/even pages, order, copies, paper and scaling.
 * It is built and shown on the FX thread by waitForChoice(), which the print thread calls;
 * the getters give the choice once it has returned.
 */
public class PrintDialog {

    /** page modes: every page of the range, odd pages only, even pages only */
    public static final int ALL_PAGES = 8, ODD_PAGES = 16, EVEN_PAGES = 32;

    /**
     * Indexed by the mode box selection, so its order must match the mode box entries.
     */
    private static final int[] pageModes = {ALL_PAGES, ODD_PAGES, EVEN_PAGES};

    private final Stage owner;
    private final String[] printers;
    private final String defaultPrinter;
    private final int pageCount, currentPage;

    /**
     * Counted down once the stage is hidden, whether by Print, Cancel or closing the window, which
     * releases waitForChoice.
     */
    private final CountDownLatch closed = new CountDownLatch(1);
    /**
     * Starts true, so any close but Print counts as a cancel; volatile because the FX thread
     * writes it and the print thread reads it.
     */
    private volatile boolean cancelled = true;

    private ComboBox<String> printerBox;
    private RadioButton allPages, thisPage;
    private Spinner<Integer> fromPage, toPage, copies;
    private ComboBox<String> modeBox, scalingBox;
    private CheckBox reverseBox, autoPaperBox, autoRotateBox;
    private ComboBox<Paper> paperBox;

    /**
     * @param printers the printers to choose from
     * @param defaultPrinter the printer chosen at first (it may be missing from printers)
     */
    public PrintDialog(final Stage owner, final String[] printers, final String defaultPrinter, final int pageCount, final int currentPage) {
        this.owner = owner;
        this.printers = printers;
        this.defaultPrinter = defaultPrinter;
        this.pageCount = pageCount;
        this.currentPage = currentPage;
    }

    /**
     * Shows the dialog and waits until it is closed; not to be called on the FX thread
     */
    public void waitForChoice() throws InterruptedException {
        // The controls are built on the FX thread; called on the FX thread, await would block the
        // thread that must show and close the dialog.
        Platform.runLater(this::show);
        // The getters read the controls only after this returns; before show runs, the fields are
        // null.
        closed.await();
    }

    private void show() {
        final GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(8);
        grid.setPadding(new Insets(10));

        printerBox = new ComboBox<>(FXCollections.observableArrayList(printers));
        // The first printer is taken only when there is no default; with an empty list the null
        // default stays.
        printerBox.setValue(defaultPrinter != null || printers.length == 0 ? defaultPrinter : printers[0]);
        paperBox = new ComboBox<>();
        // Papers are filled for the starting printer now, and again whenever another printer is
        // picked.
        showPapers(printerBox.getValue());
        printerBox.setOnAction(e -> showPapers(printerBox.getValue()));

        final ToggleGroup range = new ToggleGroup();
        allPages = new RadioButton("All");
        thisPage = new RadioButton("Current page");
        final RadioButton somePages = new RadioButton("Pages");
        allPages.setToggleGroup(range);
        thisPage.setToggleGroup(range);
        somePages.setToggleGroup(range);
        allPages.setSelected(true);
        // Both spinners are limited to 1..pageCount; by default they cover the whole document.
        fromPage = new Spinner<>(1, pageCount, 1);
        toPage = new Spinner<>(1, pageCount, pageCount);
        fromPage.setPrefWidth(80);
        toPage.setPrefWidth(80);

        modeBox = new ComboBox<>(FXCollections.observableArrayList("All pages in range", "Odd pages", "Even pages"));
        // Index 0 maps to ALL_PAGES through pageModes.
        modeBox.getSelectionModel().select(0);
        reverseBox = new CheckBox("Reverse order");
        copies = new Spinner<>(1, 999, 1);

        autoPaperBox = new CheckBox("Choose paper by PDF page size");
        autoRotateBox = new CheckBox("Auto rotate and centre");
        autoRotateBox.setSelected(true);
        scalingBox = new ComboBox<>(FXCollections.observableArrayList("None", "Fit to printable area", "Reduce to printable area"));
        // Index 2, reduce to printable area, is the default, and getPageScaling returns this index
        // as it is.
        scalingBox.getSelectionModel().select(2);

        //ids to look the controls up by
        somePages.setId("pages");
        fromPage.setId("from");
        toPage.setId("to");
        modeBox.setId("mode");
        reverseBox.setId("reverse");
        scalingBox.setId("scaling");
        autoRotateBox.setId("autoRotate");

        grid.addRow(0, new Label("Printer"), printerBox);
        grid.addRow(1, new Label("Print range"), new HBox(10, allPages, thisPage, somePages, fromPage, new Label("to"), toPage));
        grid.addRow(2, new Label("Subset"), new HBox(10, modeBox, reverseBox));
        grid.addRow(3, new Label("Copies"), copies);
        grid.addRow(4, new Label("Paper"), new HBox(10, paperBox, autoPaperBox));
        grid.addRow(5, new Label("Page scaling"), new HBox(10, scalingBox, autoRotateBox));
        // Subclasses add their rows from row 6 on, below the fixed rows.
        addOptions(grid, 6);

        final Stage stage = new Stage();
        final Button print = new Button("Print");
        final Button cancel = new Button("Cancel");
        print.setId("print");
        cancel.setId("cancel");
        print.setDefaultButton(true);
        cancel.setCancelButton(true);
        print.setOnAction(e -> {
            // Set before close, so it is written before the hidden handler counts the latch down.
            cancelled = false;
            stage.close();
        });
        cancel.setOnAction(e -> stage.close());
        final HBox buttons = new HBox(10, print, cancel);
        buttons.setAlignment(Pos.BOTTOM_RIGHT);
        buttons.setPadding(new Insets(10));

        if (owner != null) {
            stage.initOwner(owner);
        }
        // Application modal: no other window of the application takes input while the dialog is
        // open.
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setTitle("Print");
        stage.setScene(new Scene(new VBox(grid, buttons)));
        // onHidden fires however the stage closes, so waitForChoice always returns once the dialog
        // has been shown.
        stage.setOnHidden(e -> closed.countDown());
        stage.show();
    }

    /**
     * Adds rows of further options from the given row on
     */
    protected void addOptions(final GridPane grid, final int row) {
    }

    /**
     * the papers of the printer, its default chosen; A4 and Letter for a printer not found
     */
    private void showPapers(final String name) {
        for (final Printer printer : Printer.getAllPrinters()) {
            if (printer.getName().equals(name)) {
                // Matched by exact name; the printer's default layout paper is chosen.
                paperBox.setItems(FXCollections.observableArrayList(printer.getPrinterAttributes().getSupportedPapers()));
                paperBox.setValue(printer.getDefaultPageLayout().getPaper());
                return;
            }
        }
        // A null or unknown printer name falls back to A4 and Letter.
        paperBox.setItems(FXCollections.observableArrayList(Paper.A4, Paper.NA_LETTER));
        paperBox.setValue(Paper.A4);
    }

    /**
     * True unless Print was pressed.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    public String getPrinter() {
        return printerBox.getValue();
    }

    public int getFirstPage() {
        // All means 1 to pageCount, whatever the spinners hold.
        if (allPages.isSelected()) {
            return 1;
        }
        // From and to are ordered here, so a range entered as 7 to 3 prints 3 to 7.
        return thisPage.isSelected() ? currentPage : Math.min(fromPage.getValue(), toPage.getValue());
    }

    public int getLastPage() {
        if (allPages.isSelected()) {
            return pageCount;
        }
        return thisPage.isSelected() ? currentPage : Math.max(fromPage.getValue(), toPage.getValue());
    }

    /**
     * @return 8 all pages, 16 odd pages only, 32 even pages only
     */
    public int getPageMode() {
        // Selection index 0, 1 or 2 maps to 8, 16 or 32.
        return pageModes[modeBox.getSelectionModel().getSelectedIndex()];
    }

    public boolean isReversePrinting() {
        return reverseBox.isSelected();
    }

    public int getNumberOfCopies() {
        return copies.getValue();
    }

    public Paper getSelectedPaper() {
        return paperBox.getValue();
    }

    public boolean isAutoPaperSize() {
        return autoPaperBox.isSelected();
    }

    public boolean isAutoRotateAndCenter() {
        return autoRotateBox.isSelected();
    }

    /**
     * @return 0 none, 1 fit to the printable area, 2 fit without enlarging
     */
    public int getPageScaling() {
        return scalingBox.getSelectionModel().getSelectedIndex();
    }
}
