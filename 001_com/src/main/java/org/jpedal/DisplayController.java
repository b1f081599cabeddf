package org.jpedal;

import java.io.InputStream;

import org.jpedal.exception.PdfException;
import org.jpedal.objects.PdfPageData;

/**
 * The decoder API: open a PDF, decode and show its pages (numbered from 1), extraction settings.
 */
public interface DisplayController {

    void openFile(String fileName) throws PdfException;

    void openFile(String fileName, String password) throws PdfException;

    void openFile(byte[] data) throws PdfException;

    void openFile(byte[] data, String password) throws PdfException;

    /**
     * PdfDecoder reads the whole stream before opening, whatever linearized says.
     */
    void openFile(InputStream stream, boolean linearized) throws PdfException;

    void openFile(InputStream stream, boolean linearized, String password) throws PdfException;

    void closeFile();

    boolean isOpen();

    boolean isEncrypted();

    boolean isPasswordSupplied();

    boolean isFileViewable();

    int getPageCount();

    /**
     * Page numbers start at 1.
     */
    void decodePage(int page) throws Exception;

    void flushObjectValues(boolean reinitialise);

    /**
     * Both page-data getters return the same object in PdfDecoder and PdfPageNode.
     */
    PdfPageData getPageData();

    PdfPageData getPdfPageData();

    void setExtractionMode(int mode);

    void setScaledExtraction(int mode, float scaling);

    void setImageMode(boolean imageMode);

    String getFileName();

    /**
     * PdfDecoder applies scaling to the next page it decodes and ignores page.
     */
    void setScaling(float scaling, int page);

    void setToggle(boolean state);

    /**
     * PdfPageNode returns its decoder's view here, not itself.
     */
    PdfPageView getPageView();

    PdfPageLayout getPageLayout();

    void updateZoom(float scaling, int page);

    void setPage(int page);
}
