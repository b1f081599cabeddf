/*
 * Wraps a PdfDecoder that opens a document from a path, a byte array or a stream and decodes its
 * pages one at a time. A constructor records the source, init builds the decoder and sets its
 * modes from sourceType, openDocument opens whichever source is set, and setPage decodes a page
 * and keeps its PageData, skipping a repeat of the current page. openFolder lists a directory and
 * hands matching entries to rejectFile, which subclasses must override because this version
 * throws. Messages and property names are read from the strings table that the static initializer
 * fills.
 */
package org.jpedal.examples.images;

import com.ixleza.pdfdoc.midlevel.BundleNames;

import java.io.File;
import java.io.InputStream;
import java.util.ResourceBundle;

import org.jpedal.DisplayController;
import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;
import org.jpedal.objects.PageData;
import org.jpedal.utils.ErrorLogger;

abstract class ImageDecoder
{
    String fileFilter;

    String fileName;

    ImageSourceType sourceType;

    static final String fileSeparator=getProperty(decode(""));

    String basePath;

    DisplayController pdfDecoder;

    InputStream inputStream;

    PageData pageData;

    byte[] imageBytes;

    String filePath;

    String password;

    boolean opened;

    String description;

    /**
     * Subclasses override this to process one file; openFolder calls it for each match, so leaving
     * it as is makes openFolder throw on the first match.
     */
    void rejectFile(String filename) throws PdfException
    {

        throw new UnsupportedOperationException(strings[14]);
    }

    /**
     * Each constructor sets exactly one of filePath, imageBytes or inputStream; openDocument
     * checks them in that order and opens the first that is non-null.
     */
    public ImageDecoder(String filePath)
    {

        fileFilter = strings[19];
        fileName = strings[20];

        sourceType = ImageSourceType.IMAGES;

        basePath = getProperty(strings[18]);

        this.filePath = filePath;
    }

    public ImageDecoder(byte[] imageBytes)
    {

        fileFilter = strings[3];
        fileName = strings[4];

        sourceType = ImageSourceType.IMAGES;

        basePath = getProperty(strings[5]);

        this.imageBytes = imageBytes;
    }

    public ImageDecoder(InputStream inputStream)
    {

        fileFilter = strings[2];
        fileName = strings[1];

        sourceType = ImageSourceType.IMAGES;

        basePath = getProperty(strings[0]);

        this.inputStream = inputStream;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * Must run before openDocument, setPage, getPageCount or openFolder, since it creates
     * pdfDecoder; until then those calls fail on a null decoder.
     */
    void init()
    {
        try
        {
            ResourceBundle display_values=ResourceBundle.getBundle(BundleNames.resolve(strings[13]));
            ErrorLogger.setBundle(display_values);
        }
        catch(Exception e)
        {
            // A bundle that fails to load is only reported, and init carries on to build the
            // decoder.
            e.printStackTrace();
            System.out.println(strings[11]);
        }

        pdfDecoder = new PdfDecoder(false);

        // caseIndex translates the enum ordinal into the case numbers below; an ordinal that maps
        // to no case leaves the decoder's modes unchanged.
        switch (SourceTypeMap.caseIndex[sourceType.ordinal()])
        {

        case 1:
            // Whether this system property is set at all chooses between the two extraction modes;
            // its value is not read.
            String laf = getProperty(strings[12]);

            if (laf == null)
                pdfDecoder.setExtractionMode(1030);
            else
                pdfDecoder.setExtractionMode(1286);

            break;

        case 2:

            pdfDecoder.setScaledExtraction(36, 1f);
            pdfDecoder.setImageMode(false);
            break;

        case 3:
            pdfDecoder.setImageMode(true);
            break;
        }

        // Adds a trailing separator so that file names can be appended directly to basePath, e.g.
        // "out" becomes "out/" when the separator is "/".
        if (basePath != null && !basePath.endsWith(fileSeparator))
            basePath += fileSeparator;
    }

    void setPage(int page) throws PdfException
    {
        // Decoding the page already held is skipped, so repeated calls with the same number cost
        // nothing; flushing first clears objects kept from the previous page.
        if (page != currentPage)
        {
            pdfDecoder.flushObjectValues(true);
            try
            {
                pdfDecoder.decodePage(page);
            }
            catch (Exception ex)
            {
                // Any decoding failure reaches the caller as a PdfException carrying only the
                // original message, and currentPage stays unchanged so a later call retries.
                throw new PdfException(ex.getMessage());
            }
            pageData = pdfDecoder.getPageData();

            currentPage = page;
        }
    }

    public int getPageCount()
    {
        return pdfDecoder.getPageCount();
    }

    /**
     * -1 means no page decoded yet; openDocument resets it so the first setPage after reopening
     * always decodes.
     */
    private int currentPage = -1;

    public boolean openDocument() throws PdfException
    {

        opened = false;
        currentPage = -1;

        if (filePath != null && fileSeparator != null)
        {
            // The name after the last separator loses its last four characters, e.g.
            // "/data/report.pdf" gives "report"; a trailing name shorter than four characters
            // makes substring throw before the file is opened.
            int jj = filePath.lastIndexOf(fileSeparator);
            if (jj != -1)
            {
                fileName = filePath.substring(jj + 1, filePath.length() - 4);
            }
        }

        try
        {
            if (filePath != null)
            {
                if (password != null)
                {
                    pdfDecoder.openFile(filePath, password);
                }
                else
                    pdfDecoder.openFile(filePath);
            }
            else if (imageBytes != null)
            {
                if (password != null)
                {
                    pdfDecoder.openFile(imageBytes, password);
                }
                else
                    pdfDecoder.openFile(imageBytes);
            }
            else if (inputStream != null)
            {
                if (password != null)
                {
                    pdfDecoder.openFile(inputStream, false, password);
                }
                else
                    pdfDecoder.openFile(inputStream, false);
            }

            // A document counts as opened unless it is encrypted, has no password supplied and is
            // not viewable; in that case a PdfException is thrown.
            if (pdfDecoder.isEncrypted() && !pdfDecoder.isPasswordSupplied()
                    && !pdfDecoder.isFileViewable())
            {
                if (!pdfDecoder.isFileViewable())
                    throw new PdfException(strings[16]);
                else
                {
                    if (password == null)
                    {
                        throw new PdfException(strings[17]);
                    }

                    else if (password != null)
                        throw new PdfException(strings[15] + password);

                    opened = true;
                }
            }
            else
                opened = true;
        }
        catch (Exception e)
        {
            // Exceptions thrown inside the try, including the PdfExceptions above, are rewrapped
            // here with just their message.
            throw new PdfException(e.getMessage());
        }

        return opened;

    }

    public void close()
    {
        // Does nothing when init has not run or no file is open, so close may be called at any
        // point in the lifecycle.
        if ((pdfDecoder == null) || (!pdfDecoder.isOpen()))
        {
        }
        else
        {
            pdfDecoder.flushObjectValues(true);
            pdfDecoder.closeFile();
        }
    }

    void openFolder(String selectedFile) throws PdfException
    {

        String fileList[] = null;

        // A selected name with this suffix is treated as a single file and passed straight to
        // rejectFile rather than scanned as a folder.
        if (selectedFile.toLowerCase().endsWith(strings[7]))
        {
            rejectFile(selectedFile);
            return;
        }
        else if (!selectedFile.endsWith(""))
        {

            if (!selectedFile.endsWith(""))
                selectedFile += fileSeparator;

        }

        File filesFound = new File(selectedFile);

        if (!filesFound.isDirectory())
            throw new PdfException(strings[9] + selectedFile);

        try
        {
            filesFound = new File(selectedFile);

            if (!filesFound.isDirectory())
                System.err.println(selectedFile + strings[6]);
            else
                fileList = filesFound.list();
        }
        catch (Exception e)
        {
            throw new PdfException(strings[10] + e.getMessage());
        }

        // list returns null on an I/O error, which is reported here like a missing folder.
        if (fileList == null)
            throw new PdfException(strings[10] + selectedFile);

        for (final String file : fileList)
        {
            if (file
                    .toLowerCase()
                    .endsWith(strings[8]))
            {
                // filePath is updated before each rejectFile call so that an overriding rejectFile
                // can call openDocument on the current entry.
                filePath = selectedFile + file;
                rejectFile(selectedFile + file);
            }

        }
    }

    private static final String[] strings;

    // a property with an empty name is not set
    private static String getProperty(String name)
    {
        return name.isEmpty() ? null : System.getProperty(name);
    }

    // Reverses the XOR encoding of string constants, using a key that repeats every 5 chars
    private static final String decode(String encoded)
    {
        // Position k is XORed with key entry k mod 5, the outer loop taking one residue class at a
        // time; XOR undoes itself, so running it twice returns the input, and interning makes
        // equal results share one instance.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int i = 0; i < 5; i++)
            for (int k = i; k < length; k += 5)
                switch (i)
                {
                case 0:
                    chars[k] ^= 3;
                    break;
                case 1:
                    chars[k] ^= 'L';
                    break;
                case 2:
                    chars[k] ^= 26;
                    break;
                case 3:
                    chars[k] ^= 121;
                    break;
                default:
                    chars[k] ^= '^';
                    break;
                }
        return new String(chars).intern();
    }

    static
    {
        // The constructors, init, openDocument, rejectFile and openFolder read these entries by
        // index, so reordering them changes which text each of those uses.
        String[] decoded =
        { decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("") };

        strings = decoded;
    }
}
