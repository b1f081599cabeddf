package org.jpedal.examples.viewer;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.jpedal.DefaultDecoder;
import org.jpedal.display.swing.PageFlowDisplay;
import org.jpedal.examples.viewer.commands.AboutCommand;
import org.jpedal.examples.viewer.commands.DialogCommand;
import org.jpedal.examples.viewer.commands.PageChooserCommand;
import org.jpedal.examples.viewer.commands.PrintCommand;
import org.jpedal.examples.viewer.commands.ToggleCommand;
import org.jpedal.examples.viewer.commands.javafx.AboutDialog;
import org.jpedal.examples.viewer.commands.javafx.ImagePreviewDialog;
import org.jpedal.examples.viewer.gui.ViewerWindow;
import org.jpedal.examples.viewer.gui.generic.PageList;
import org.jpedal.examples.viewer.gui.generic.PageSelector;
import org.jpedal.examples.viewer.gui.popups.PrintDialog;
import org.jpedal.examples.viewer.gui.popups.PrintOptionsDialog;
import org.jpedal.examples.viewer.utils.PrintManager;
import org.jpedal.examples.viewer.utils.PrintSettings;
import org.jpedal.exception.PdfException;
import org.jpedal.gui.CursorImages;
import org.jpedal.gui.GuiHost;
import org.jpedal.gui.GuiTools;

/**
 * The PDF viewer: a window showing one page of a PDF file, with menus for the viewer's commands.
 * Start: {@code Viewer [file.pdf]}.
 */
public class Viewer extends JFrame implements ViewerWindow, org.jpedal.gui.PageFlowHost, GuiTools, CursorImages {

    private static final long serialVersionUID = 1L;

    /** id of the display option's check box (ToggleCommand) */
    public static final int TOGGLE_ITEM = 250;

    /** display view of a single page, centred */
    private static final int SINGLE_PAGE = 1, CENTRED = 2;

    /**
     * This is the view of the split pane's right-hand scroll pane.
     */
    final DefaultDecoder decoder = new DefaultDecoder(true);

    final ViewerContext context = new ViewerContext(this);

    final PrintSettings settings = new PrintSettings();

    final PrintManager printManager = new PrintManager();

    final JSplitPane split;

    final JCheckBoxMenuItem toggleItem = new JCheckBoxMenuItem("Display option");

    final JLabel status = new JLabel(" ");

    final JLabel pageLabel = new JLabel();

    /** owner of the JavaFX dialogs */
    private final Stage stage;

    /**
     * Fixed at 1, so a page's pixel size equals its crop box in points.
     */
    private final float zoom = 1;

    /** the results of the last search */
    PageList results = new PageList(PageList.ALL_PAGES);

    /** the page-flow display while it is shown */
    private PageFlowDisplay flow;

    public Viewer() throws Exception {
        super("Viewer");
        //the dialogs' FX toolkit outlives any one FX window
        try {
            // Throws IllegalStateException when the toolkit is already running; that case is
            // ignored.
            Platform.startup(() -> { });
        } catch (final IllegalStateException alreadyStarted) {
            //started before
        }
        // Keeps the JavaFX thread alive after the last JavaFX window closes, so later dialogs can
        // still open.
        Platform.setImplicitExit(false);
        // A Stage must be created on the JavaFX thread; get() blocks the constructor until it is.
        final FutureTask<Stage> owner = new FutureTask<>(Stage::new);
        Platform.runLater(owner);
        stage = owner.get();

        decoder.setDisplayView(SINGLE_PAGE, CENTRED);
        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(), new JScrollPane(decoder));
        // A divider at 0 hides the empty left panel.
        split.setDividerLocation(0);

        final JMenuBar menus = new JMenuBar();
        final JMenu file = new JMenu("File");
        item(file, "Open...", this::chooseFile);
        item(file, "Print", () -> PrintCommand.printDocument(null, this, context, settings, printManager, decoder));
        item(file, "Exit", this::dispose);
        menus.add(file);
        final JMenu view = new JMenu("View");
        item(view, "Find...", this::find);
        item(view, "Previous result", () -> PageChooserCommand.choosePage(null, context, this, decoder, results));
        item(view, "Page flow", this::showPageFlow);
        item(view, "Single page", () -> setDisplayView(SINGLE_PAGE, CENTRED));
        item(view, "Page dialog", () -> DialogCommand.execute(null, context, this, decoder));
        // The JavaFX dialogs are opened on the JavaFX thread.
        item(view, "Page image", () -> Platform.runLater(() -> ImagePreviewDialog.showImageDialog(context, this, decoder)));
        toggleItem.addActionListener(e -> ToggleCommand.toggleDisplay(null, this, context, decoder));
        view.add(toggleItem);
        menus.add(view);
        final JMenu help = new JMenu("Help");
        item(help, "About", () -> AboutCommand.showAbout(null, this));
        item(help, "About (resources)", () -> Platform.runLater(() -> AboutDialog.init(null, this, settings)));
        menus.add(help);
        setJMenuBar(menus);

        final JToolBar tools = new JToolBar();
        final JButton back = new JButton("<"), forward = new JButton(">");
        // goTo ignores pages outside 1 to the page count, so these buttons do nothing at either
        // end.
        back.addActionListener(e -> goTo(context.getCurrentPage() - 1));
        forward.addActionListener(e -> goTo(context.getCurrentPage() + 1));
        tools.add(back);
        tools.add(pageLabel);
        tools.add(forward);

        add(tools, BorderLayout.NORTH);
        add(split, BorderLayout.CENTER);
        status.setPreferredSize(new Dimension(0, 20));
        add(status, BorderLayout.SOUTH);
        // Disposing fires windowClosed, which main uses to stop JavaFX.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(800, 700);
    }

    private static void item(final JMenu menu, final String text, final Runnable action) {
        final JMenuItem item = new JMenuItem(text);
        item.addActionListener(e -> action.run());
        menu.add(item);
    }

    public static void main(final String[] args) throws Exception {
        final Viewer viewer = new Viewer();
        viewer.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(final WindowEvent e) {
                // Needed because implicit exit is off, so JavaFX would otherwise keep running.
                Platform.exit();
            }
        });
        // The window is shown before the file opens; the open is queued on the Swing thread after
        // it.
        SwingUtilities.invokeAndWait(() -> viewer.setVisible(true));
        if (args.length > 0) {
            SwingUtilities.invokeLater(() -> viewer.open(args[0]));
        }
    }

    private void chooseFile() {
        final JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            open(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * Opens the file on its first page; a file that can't be opened is reported in the status line and leaves none open.
     */
    void open(final String fileName) {
        // Leaves the page flow before the decoder opens another file.
        setDisplayView(SINGLE_PAGE, CENTRED);
        try {
            decoder.openFile(fileName);
            context.setFile(fileName, decoder.getPageCount(), decoder.isPrintingAllowed());
            results = new PageList(PageList.ALL_PAGES);
            setTitle("Viewer - " + new File(fileName).getName());
            refreshView();
        } catch (final PdfException e) {
            // On failure the file is closed and the context cleared, so goTo, find and refreshView
            // see no open file.
            decoder.closeFile();
            context.setFile(null, 0, false);
            setTitle("Viewer");
            pageLabel.setText("");
            setStatus(fileName + ": " + e.getMessage());
        }
    }

    private void goTo(final int page) {
        if (context.getCurrentFile() != null && page >= 1 && page <= context.getPageCount()) {
            context.setCurrentPage(page);
            refreshView();
        }
    }

    /**
     * Asks for a word and collects where it is on each page as the results the previous-result command steps through.
     */
    private void find() {
        // With no file, no dialog is shown; Cancel returns null, and both cases return here.
        final String word = context.getCurrentFile() == null ? null : JOptionPane.showInputDialog(this, "Find");
        if (word == null || word.isEmpty()) {
            return;
        }
        try {
            results = find(context.getCurrentFile(), word);
            setStatus(word + ": " + results.getRanges().size());
        } catch (final IOException e) {
            setStatus(word + ": " + e.getMessage());
        }
    }

    /**
     * The places of the word in the file, each an area {x, y, width, height} in points from the crop box's lower left.
     */
    static PageList find(final String fileName, final String word) throws IOException {
        final PageList found = new PageList(PageList.ALL_PAGES);
        // Reads the file again with PDFBox, apart from the decoder; try-with-resources closes the
        // document.
        try (PDDocument document = PDDocument.load(new File(fileName))) {
            final PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(final String text, final List<TextPosition> positions) {
                    // PDFBox y runs down from the top, so height - y measures up from the bottom:
                    // y 100 on a 792-high page gives 692.
                    final float height = getCurrentPage().getCropBox().getHeight();
                    // Searching from at + 1 also finds overlapping matches ("aa" twice in "aaa").
                    // A match is skipped if its end passes the list of positions.
                    for (int at = text.indexOf(word); at != -1 && at + word.length() <= positions.size(); at = text.indexOf(word, at + 1)) {
                        final TextPosition first = positions.get(at), last = positions.get(at + word.length() - 1);
                        // The width runs from the first character's left to the last one's right,
                        // rounded up; the height is the first character's.
                        found.add(getCurrentPageNo(), new int[]{(int) first.getXDirAdj(), (int) (height - first.getYDirAdj()),
                                (int) Math.ceil(last.getXDirAdj() + last.getWidthDirAdj() - first.getXDirAdj()), (int) Math.ceil(first.getHeightDir())});
                    }
                }
            };
            // Text comes in reading order by position, not in content-stream order.
            stripper.setSortByPosition(true);
            stripper.getText(document);
        }
        return found;
    }

    void showPageFlow() {
        // Needs an open file, and only one page flow exists at a time.
        if (context.getCurrentFile() != null && flow == null) {
            // Clears the fixed page size set by refreshView, so the layout can size the decoder
            // for the flow.
            decoder.setPreferredSize(null);
            flow = new PageFlowDisplay(this, decoder);
            decoder.revalidate();
        }
    }

    // GuiHost

    @Override
    public void showMessage(final String message) {
        setStatus(message);
    }

    @Override
    public void showMessageDialog(final String message) {
        // Queued on the Swing thread, so this can be called from any thread.
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this, message));
    }

    @Override
    public void showPanel(final JPanel panel, final String title, final int type) {
        // Modal: blocks until the dialog is closed.
        JOptionPane.showMessageDialog(this, panel, title, type);
    }

    @Override
    public Object getContainer() {
        return getContentPane();
    }

    @Override
    public Object getFrame() {
        // The JavaFX Stage, not this JFrame, owns the dialogs.
        return stage;
    }

    @Override
    public void setStatus(final String text) {
        status.setText(text);
    }

    @Override
    public void setStatus(final String text, final int progress) {
        // The progress is appended, for example "Printing 40%", and the update is queued on the
        // Swing thread.
        SwingUtilities.invokeLater(() -> setStatus(text + ' ' + progress + '%'));
    }

    /**
     * The results are not listed: the page shows the one selected.
     */
    @Override
    public void setPageSelector(final PageSelector selector) {
    }

    @Override
    public float getZoom() {
        return zoom;
    }

    /**
     * Decodes the current page at the zoom and sizes the panel to it.
     */
    @Override
    public void refreshView() {
        if (context.getCurrentFile() == null) {
            return;
        }
        final int page = context.getCurrentPage();
        // Cleared in finally, so a failing decode still resets the busy flag.
        ViewerContext.setBusy(true);
        try {
            decoder.setScaling(zoom, page);
            decoder.decodePage(page);
            // Crop box times zoom: 612 by 792 points at zoom 1 gives 612 by 792 pixels.
            decoder.setPreferredSize(new Dimension((int) (decoder.getPdfPageData().getCropBoxWidth(page) * zoom),
                    (int) (decoder.getPdfPageData().getCropBoxHeight(page) * zoom)));
            decoder.revalidate();
        } catch (final Exception e) {
            // The error is only shown in the status line, and the page label is still synced
            // below.
            setStatus(page + ": " + e.getMessage());
        } finally {
            ViewerContext.setBusy(false);
        }
        getTools().sync(this);
    }

    @Override
    public GuiTools getTools() {
        return this;
    }

    @Override
    public PrintDialog createPrintDialog(final String[] printers, final String defaultPrinter) {
        return new PrintOptionsDialog(stage, printers, defaultPrinter, context.getPageCount(), context.getCurrentPage());
    }

    // GuiTools

    @Override
    public void sync(final GuiHost host) {
        // For example " 3 / 10 ".
        pageLabel.setText(" " + context.getCurrentPage() + " / " + context.getPageCount() + " ");
    }

    // ViewerWindow

    @Override
    public int getCheckState(final int id) {
        // Any other id, or an unchecked box, gives 0.
        return id == TOGGLE_ITEM && toggleItem.isSelected() ? 1 : 0;
    }

    // PageFlowHost: the page-flow display's host

    @Override
    public CursorImages getCursorImages() {
        return this;
    }

    @Override
    public Object getSplitPane() {
        return split;
    }

    @Override
    public void showStatus(final String message) {
        setStatus(message);
    }

    /**
     * Leaves the page flow for the single page view.
     */
    @Override
    public void setDisplayView(final int displayView, final int alignment) {
        if (flow != null) {
            // Rendering stops before the decoder's children are removed.
            flow.stopRendering();
            decoder.removeAll();
            flow = null;
        }
        decoder.setDisplayView(displayView, alignment);
        refreshView();
    }

    // CursorImages

    /**
     * An open (1) or closed (2) hand: a ring or a disc.
     */
    @Override
    public Image getCursorImage(final int type) {
        // 16 by 16 ARGB, so everything outside the drawn shape is transparent.
        final BufferedImage cursor = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2 = cursor.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.BLACK);
        g2.setStroke(new BasicStroke(2));
        // Type 2 draws a disc; any other type draws a ring.
        if (type == 2) {
            g2.fillOval(3, 3, 10, 10);
        } else {
            g2.drawOval(2, 2, 12, 12);
        }
        g2.dispose();
        return SwingFXUtils.toFXImage(cursor, null);
    }
}
