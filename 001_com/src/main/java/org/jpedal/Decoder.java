package org.jpedal;

import org.jpedal.exception.PdfException;
import org.jpedal.objects.FileInfo;
import org.jpedal.objects.PageBoxes;

/**
 * The decoder API (DefaultDecoder implements it over PdfDecoder).
 */
public interface Decoder {

    /** page boxes */
    PageBoxes getPageBoxes();

    /** flush the page decoded last */
    void flushObjectValues(boolean reinitialise);

    /** decode a page */
    void decodePage(int page) throws Exception;

    /** page count */
    int getPageCount();

    /** open a file */
    void openFile(String fileName) throws PdfException;

    /**
     * In PdfDecoder, a password that is not null marks the file as opened with a password, even
     * when it is empty.
     */
    void openFile(String fileName, String password) throws PdfException;

    /**
     * When the file comes from bytes, PdfDecoder has no file name to return.
     */
    void openFile(byte[] data) throws PdfException;

    void openFile(byte[] data, String password) throws PdfException;

    /** encrypted */
    boolean isEncrypted();

    /** password supplied */
    boolean isPasswordSupplied();

    /** viewable */
    boolean isFileViewable();

    /** document information */
    FileInfo getFileInfo();

    /** open */
    boolean isOpen();

    /** close */
    void closeFile();

    /** a font of the page decoded last is embedded */
    boolean hasEmbeddedFonts() throws Exception;

    /** scaling */
    float getScaling();
}
