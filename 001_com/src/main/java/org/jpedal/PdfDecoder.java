package org.jpedal;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JPanel;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.exception.PdfException;
import org.jpedal.io.StatusEvent;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.FileInfo;
import org.jpedal.utils.Log;

/**
 * Opens a PDF file and renders its pages, as images or into this panel; page numbers start at 1.
 */
public class PdfDecoder extends JPanel implements DisplayController, PdfPageView, PdfPageLayout {

    /** display alignment that centres the page in the panel */
    private static final int CENTER = 2;

    /**
     * This is null while no file is open. renderer, pageData and fileInfo are set and cleared
     * together with it.
     */
    private PDDocument document;
    private PDFRenderer renderer;
    private PdfPageData pageData;

    /**
     * At 1, one pixel is drawn per point, which is 72 dpi.
     */
    private float scaling = 1;
    private int alignment;
    private BufferedImage pageImage;

    /** the page last decoded, -1 for none */
    private int pageNumber = -1;

    private FileInfo fileInfo;
    private String fileName;
    private boolean passwordSupplied;

    private int extractionMode;
    private float extractionScaling = 1;
    private boolean imageMode;
    private boolean toggle;
    private boolean downloadComplete;

    /** highlighted areas {x, y, width, height} in page points and their page */
    private int[][] selection;
    /**
     * The selection is drawn only while this equals pageNumber.
     */
    private int selectionPage;

    /**
     * Pages are always rendered for display, so onscreen changes nothing.
     */
    public PdfDecoder(final boolean onscreen) {
    }

    /**
     * Fonts need no set-up: missing fonts are substituted when a page is rendered.
     */
    public static void init(final boolean fonts) {
    }

    /**
     * Fonts need no set-up: missing fonts are substituted when a page is rendered.
     */
    public static void setFontReplacements(final PdfDecoder decoder) {
    }

    /**
     * Exceptions from openFile propagate unchanged.
     */
    public void openPdfFile(final String fileName) throws Exception {
        openFile(fileName);
    }

    /**
     * Makes the loaded document the open one, closing any document open before.
     */
    private void open(final PDDocument loaded, final String name, final String password) throws IOException {
        // Callers load the document before calling this, so a failed load leaves the previous
        // document open. Closing here also clears the page and the selection of the old file.
        closeFile();
        document = loaded;
        renderer = new PDFRenderer(document);
        pageData = new PdfPageData(document);
        fileInfo = new FileInfo(document);
        fileName = name;
        // An empty password counts as supplied.
        passwordSupplied = password != null;
    }

    @Override
    public void openFile(final String fileName) throws PdfException {
        openFile(fileName, null);
    }

    @Override
    public void openFile(final String fileName, final String password) throws PdfException {
        try {
            // PDDocument.load reports a wrong password or an unreadable file as an IOException;
            // only its message is carried into the PdfException.
            open(PDDocument.load(new File(fileName), password), fileName, password);
        } catch (final IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    @Override
    public void openFile(final byte[] data) throws PdfException {
        openFile(data, null);
    }

    @Override
    public void openFile(final byte[] data, final String password) throws PdfException {
        try {
            // There is no file name for a document from bytes.
            open(PDDocument.load(data, password), null, password);
        } catch (final IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    /**
     * The stream is read to its end before the document opens, linearized or not.
     */
    @Override
    public void openFile(final InputStream stream, final boolean linearized) throws PdfException {
        openFile(stream, linearized, null);
    }

    @Override
    public void openFile(final InputStream stream, final boolean linearized, final String password) throws PdfException {
        try {
            // linearized does not change how the stream is read.
            open(PDDocument.load(stream, password), null, password);
        } catch (final IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    @Override
    public void closeFile() {
        // A failure while closing is only logged; the fields below are cleared either way.
        if (document != null) {
            try {
                document.close();
            } catch (final IOException e) {
                if (Log.isEnabled()) {
                    Log.write("closing " + fileName + ": " + e);
                }
            }
        }
        document = null;
        renderer = null;
        pageData = null;
        fileInfo = null;
        fileName = null;
        pageImage = null;
        pageNumber = -1;
        selection = null;
        // The repaint lets the panel drop the page it last showed.
        repaint();
    }

    @Override
    public boolean isOpen() {
        return document != null;
    }

    /**
     * @return whether the open document's permissions allow printing.
     */
    public boolean isPrintingAllowed() {
        return document != null && document.getCurrentAccessPermission().canPrint();
    }

    @Override
    public boolean isEncrypted() {
        return document != null && document.isEncrypted();
    }

    @Override
    public boolean isPasswordSupplied() {
        return passwordSupplied;
    }

    /**
     * An encrypted document only opens when it can be decrypted, so an open document is viewable.
     */
    @Override
    public boolean isFileViewable() {
        return document != null;
    }

    /**
     * full path of the open file; null when it came from bytes or a stream
     */
    @Override
    public String getFileName() {
        return fileName;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public int getPageCount() {
        // This throws NullPointerException while no document is open.
        return document.getNumberOfPages();
    }

    @Override
    public PdfPageData getPdfPageData() {
        return pageData;
    }

    @Override
    public PdfPageData getPageData() {
        return pageData;
    }

    /**
     * Scaling 1 renders a page at 72 dpi, one pixel per point of its crop box.
     */
    public void setPageParameters(final float scaling, final int pageNumber) {
        // pageNumber is ignored; the scaling applies to every page rendered after this call.
        this.scaling = scaling;
    }

    public float getScaling() {
        return scaling;
    }

    public BufferedImage getPageAsImage(final int pageNumber) throws IOException {
        // PDFBox counts pages from 0. At scaling 2, a 612 x 792 point page renders as a 1224 x
        // 1584 image.
        return renderer.renderImage(pageNumber - 1, scaling);
    }

    /**
     * Only single pages are shown; alignment 2 centres the page, any other value puts it top left.
     */
    public void setDisplayView(final int displayView, final int alignment) {
        // displayView is ignored.
        this.alignment = alignment;
    }

    @Override
    public void decodePage(final int pageNumber) throws IOException {
        // The page is rendered first, so an IOException keeps the previous image and page number.
        pageImage = getPageAsImage(pageNumber);
        this.pageNumber = pageNumber;
        repaint();
    }

    /**
     * Drops the page decoded last.
     */
    @Override
    public void flushObjectValues(final boolean reinitialise) {
        pageImage = null;
        // reinitialise is ignored, and the selection is kept.
        pageNumber = -1;
    }

    /**
     * Whether a font of the page decoded last is embedded in the file.
     */
    public boolean hasEmbeddedFonts() throws IOException {
        // A value of -1 means no page has been decoded since the last open, close or flush.
        if (pageNumber == -1) {
            return false;
        }
        // This converts the 1-based page number for PDFBox.
        final PDResources resources = document.getPage(pageNumber - 1).getResources();
        if (resources != null) {
            for (final COSName name : resources.getFontNames()) {
                final PDFont font = resources.getFont(name);
                if (font != null && font.isEmbedded()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setPage(final int page) {
        try {
            // An IOException is only logged; runtime exceptions still propagate.
            decodePage(page);
        } catch (final IOException e) {
            if (Log.isEnabled()) {
                Log.write("page " + page + ": " + e);
            }
        }
    }

    @Override
    public void setScaling(final float scaling, final int page) {
        setPageParameters(scaling, page);
    }

    /**
     * The new scaling applies from the next page decoded.
     */
    @Override
    public void updateZoom(final float scaling, final int page) {
        setPageParameters(scaling, page);
    }

    @Override
    public void setExtractionMode(final int mode) {
        extractionMode = mode;
    }

    @Override
    public void setScaledExtraction(final int mode, final float scaling) {
        extractionMode = mode;
        extractionScaling = scaling;
    }

    public int getExtractionMode() {
        return extractionMode;
    }

    @Override
    public void setImageMode(final boolean imageMode) {
        this.imageMode = imageMode;
    }

    @Override
    public void setToggle(final boolean state) {
        toggle = state;
        repaint();
    }

    /**
     * A background download of the file has ended.
     */
    public void setDownloadComplete() {
        downloadComplete = true;
    }

    /**
     * Tells the listeners of property "status" about the event.
     */
    public void notifyStatus(final StatusEvent status) {
        // With an old value of null, the event fires for every status that is not null.
        firePropertyChange("status", null, status);
    }

    @Override
    public PdfPageView getPageView() {
        return this;
    }

    @Override
    public PdfPageLayout getPageLayout() {
        return this;
    }

    @Override
    public void refresh() {
        repaint();
    }

    @Override
    public void setSelection(final int[][] areas, final boolean show, final int page) {
        // When show is false, the selection is cleared whatever areas holds.
        selection = show ? areas : null;
        selectionPage = page;
        repaint();
    }

    @Override
    public void apply() {
        revalidate();
    }

    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);
        if (pageImage != null) {
            int x = 0, y = 0;
            if (alignment == CENTER) {
                // When the image is larger than the panel, the offset goes negative and the image
                // is clipped equally on both sides.
                x = (getWidth() - pageImage.getWidth()) / 2;
                y = (getHeight() - pageImage.getHeight()) / 2;
            }
            g.drawImage(pageImage, x, y, null);
            if (selection != null && selectionPage == pageNumber) {
                //page points from the crop box's lower left to image pixels from its top left
                final float height = pageData.getCropBoxHeight(pageNumber);
                // This is yellow at an alpha of 96 out of 255, so the page stays visible
                // underneath.
                g.setColor(new Color(255, 255, 0, 96));
                for (final int[] area : selection) {
                    // The casts truncate, so edges can be up to a pixel short.
                    g.fillRect(x + (int) (area[0] * scaling), y + (int) ((height - area[1] - area[3]) * scaling),
                            (int) (area[2] * scaling), (int) (area[3] * scaling));
                }
            }
        }
    }
}
