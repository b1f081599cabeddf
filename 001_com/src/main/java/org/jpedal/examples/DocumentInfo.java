/*
 * Opens a PDF from a path or from bytes, with an optional password, and reports its information
 * fields, metadata, whether any page uses embedded fonts, and page bounds in points, inches or
 * centimetres. Each constructor runs setUp, which initialises the decoder library, loads the
 * message bundle and creates the decoder. setPassword has to be called before openFile to take
 * effect. openFile sets fileInfo and pageBoxes, and getInfoValues, getMetadata and getPageBounds
 * read them. closeFile resets the scan flags so the next hasEmbeddedFonts call scans again. The
 * static block fills z and reads the system property stored in i_2.
 */
package org.jpedal.examples;

import com.ixleza.pdfdoc.midlevel.BundleNames;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.jpedal.Decoder;
import org.jpedal.objects.FileInfo;
import org.jpedal.objects.PageBoxes;

/**
 * Demonstrates extraction of name/value pairs and page bounds
 * in multiple units
 */

public class DocumentInfo {

    /**decoder*/
    Decoder decoder;

    /**information object read from the file*/
    FileInfo fileInfo;

    /**set once file opened*/
    boolean opened;

    /**result of page scan*/
    boolean embeddedFonts;

    /**
     * The last page decodePage decoded; -1 means none, and openFile resets it to -1.
     */
    private int decodedPage=-1;

    /**set once pages scanned*/
    boolean scanned;

    /**location of file if used*/
    String fileName;

    /**data of file if used*/
    byte[] fileData;

    /**password for encryption*/
    String password;

    /**
     * Set by openFile and refreshed by decodePage before it decodes a new page; getPageBounds
     * reads it.
     */
    PageBoxes pageBoxes;

    /**
     * Holds a system property value read once in the static block, or null when the property name
     * is empty.
     */
    static final String i_2;

    /**
     * Five strings used as exception messages, the console message and the resource bundle name.
     */
    private static final String[] z;

    static {
        // Slots are filled as in a chain: the default branch stores slot 0, and cases 0, 1 and 2
        // store slots 1 to 3. Case 3 stores slot 4, publishes z, then decodes a second text as a
        // property name and leaves through break strings.
        String[] decoded = new String[5];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextCase = -1;
        strings: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length == 1) { //an empty string has nothing to decode
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        // The key is chosen by pos % 5, so the five key values repeat along the
                        // text.
                        switch (pos % 5) {
                            case 0:
                                key = 95;
                                break;
                            case 1:
                                key = 58;
                                break;
                            case 2:
                                key = 48;
                                break;
                            case 3:
                                key = 89;
                                break;
                            default:
                                key = 121;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    state = 1;
                    continue;
                }
                if ((end = end) <= pos) {
                    // When pos reaches end, the rewritten buffer is interned as the finished text
                    // for the current slot.
                    String text = new String(buffer).intern();
                    int last = end;
                    switch (currentCase) {
                        case 0:
                            target[slot] = text;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            nextCase = 1;
                            continue strings;
                        case 1:
                            target[slot] = text;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            nextCase = 2;
                            continue strings;
                        case 2:
                            target[slot] = text;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            nextCase = 3;
                            continue strings;
                        case 3:
                            {
                                target[slot] = text;
                                z = decoded;
                                // The property name goes through the same xor pass with the same
                                // five-value key.
                                char[] propChars = "".toCharArray();
                                int propLength = propChars.length;
                                int propPos = 0;
                                int propEnd = propLength;
                                char[] propBuffer = propChars;
                                int propState;
                                if (propLength == 1) { //an empty string has nothing to decode
                                    propState = 0;
                                } else {
                                    propState = 1;
                                }
                                while (true) {
                                    if (propState == 0) {
                                        char[] propWork = propBuffer;
                                        int propAt = propPos;
                                        while (true) {
                                            char propCh = propWork[propAt];
                                            int propKey;
                                            switch (propPos % 5) {
                                                case 0:
                                                    propKey = 95;
                                                    break;
                                                case 1:
                                                    propKey = 58;
                                                    break;
                                                case 2:
                                                    propKey = 48;
                                                    break;
                                                case 3:
                                                    propKey = 89;
                                                    break;
                                                default:
                                                    propKey = 121;
                                                    break;
                                            }
                                            propWork[propAt] = (char) (propCh ^ propKey);
                                            propPos++;
                                            if ((propEnd = propEnd) != 0) {
                                                break;
                                            }
                                            propWork = propBuffer;
                                            propAt = propEnd;
                                        }
                                        propState = 1;
                                        continue;
                                    }
                                    if ((propEnd = propEnd) <= propPos) {
                                        String propName = new String(propBuffer).intern();
                                        int propLast = propEnd;
                                        // The isEmpty check avoids System.getProperty, which
                                        // rejects an empty key with IllegalArgumentException; i_2
                                        // is null in that case.
                                        i_2 = propName.isEmpty() ? null : System.getProperty(propName);
                                        break strings;
                                    }
                                    propState = 0;
                                }
                            }
                        default:
                            target[slot] = text;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextCase = 0;
                            continue strings;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * set up for a file
     */
    public DocumentInfo(String fileName){
        // Each constructor records one source and runs setUp, so every instance gets its own
        // decoder.
        this.fileName=fileName;
        setUp();
    }

    public DocumentInfo(byte[] data){
        this.fileData=data;
        setUp();
    }

    /**
     * add a password for this file
     */
    public void setPassword(String password){
        this.password=password;
    }

    //set up fonts, messages and decoder
    void setUp(){
        
        // The library is initialised before the bundle and the decoder are set up.
        org.jpedal.PdfDecoder.init(true);

        try {

            // A bundle that fails to load is only printed to the console; the decoder is still
            // created.
            org.jpedal.utils.ErrorLogger.setBundle(ResourceBundle.getBundle(BundleNames.resolve(z[4])));

        } catch (Exception e) {

            e.printStackTrace();
            System.out.println(z[3]);
        }
        decoder = new org.jpedal.DefaultDecoder(false);
    }

    /**
     * Does nothing when newPage is already the decoded page. pageBoxes is refreshed before
     * decoding, and any failure is rethrown as a PdfException carrying only the message.
     * decodedPage changes only after a successful decode, so a failed page can be tried again.
     */
    void decodePage(final int newPage) throws org.jpedal.exception.PdfException {

        if(newPage!=decodedPage){
            pageBoxes =decoder.getPageBoxes();

            decoder.flushObjectValues(true);

            try {

                decoder.decodePage(newPage);
            } catch (Exception e) {
                throw new org.jpedal.exception.PdfException(e.getMessage());
            }

            decodedPage=newPage;
        }
    }

    /**
     * get page count
     */
    public int getPageCount(){
        return decoder.getPageCount();
    }

    /**
     * open file
     */
    public boolean openFile() throws org.jpedal.exception.PdfException {

        // Resetting the flag and page first means a failed open leaves opened false and no page
        // marked as decoded.
        opened=false;
        decodedPage=-1;

        try {

            // A path takes priority over byte data, and a non-null password selects the overload
            // that takes it; with neither source set, nothing is opened.
            if(fileName!=null && password==null)
                decoder.openFile(fileName);
            else if(fileName!=null)
                decoder.openFile(fileName, this.password);
            else if(fileData!=null && password==null)
                decoder.openFile(fileData);
            else if(fileData!=null)
                decoder.openFile(fileData, this.password);

            //encrypted, extraction not allowed and no password supplied
            if(decoder.isEncrypted() && !decoder.isPasswordSupplied() && !decoder.isFileViewable()){

                if(!decoder.isFileViewable())
                    throw new org.jpedal.exception.PdfException(z[0]);

                if(password==null)
                    throw new org.jpedal.exception.PdfException(z[2]);
                else if(password!=null)
                    throw new org.jpedal.exception.PdfException(z[1]+password);

                opened=true;
                return opened;
            }

            // fileInfo and pageBoxes are set only after a successful open; before that,
            // getInfoValues, getMetadata and getPageBounds hit a null field and throw
            // NullPointerException.
            opened=true;

            fileInfo=decoder.getFileInfo();

            //get page info for page sizes
            pageBoxes = decoder.getPageBoxes();


        } catch (Exception e) {
            // Every exception here, including the PdfExceptions thrown above, is rewrapped as a
            // new PdfException keeping only its message.
            throw new org.jpedal.exception.PdfException(e.getMessage());
        }

        return opened;
    }

    /**
     * close if needed
     */
    public void closeFile(){
        // The decoder is closed only if it is open, but both scan flags are reset in every case.
        if(decoder!=null && decoder.isOpen()){
            decoder.flushObjectValues(true);
            decoder.closeFile();
        }

        embeddedFonts=false;
        scanned=false;
    }

    /**
     * scan pages if not already scanned
     */
    public boolean hasEmbeddedFonts() throws Exception {

        // scanned is set before the loop, so a later call returns the stored result without
        // scanning again.
        if(!scanned){
            scanned=true;
            int formCount=getPageCount();
            // Pages run from 1 to the page count inclusive. Setting i to formCount ends the loop
            // at the first page with embedded fonts: with 10 pages and fonts on page 3, pages 1 to
            // 3 are decoded, then i becomes 10 and then 11. With no pages, the result stays false.
            for (int i = 1; i < formCount + 1; i++) {
                try {

                    // The decoder is called directly, so decodedPage and pageBoxes are not updated
                    // by this scan.
                    decoder.decodePage(i);
                    embeddedFonts = decoder.hasEmbeddedFonts();

                    if(embeddedFonts)
                        i = formCount;
                } catch (Exception e) {
                    throw e;
                }
            }

        }

        return embeddedFonts;
    }

    /**
     * return map of names and values {String,String}
    **/
    public Map getInfoValues(){
        // Names come from the static FileInfo list and values from the open file, paired by index,
        // so the value array must be at least as long as the name list. A repeated name keeps only
        // its last value.
        String[] nameList = FileInfo.getFieldNames();
        int count = nameList.length;
        String name;

        //get values
        String[] valueList =fileInfo.getFieldValues();
        Map mapValues = new HashMap();

        for(int i=0;i<count;i++){

            name= nameList[i];

            mapValues.put(name,valueList[i]);
        }

        return mapValues;
    }

    /**
     * return text held by the information object
    **/
    public String getMetadata(){
        return fileInfo.getMetadata();
    }

    /**
     * get bounds for page in the given unit and box type
     *
     * entry 0-3 - box values in the unit
     * entry 4 - rotation
     */
    public float[] getPageBounds(final int page, final BoundsUnit unit, final PageBoxType boxType){

        // Entries 0 to 3 hold x, y, width and height divided by scale; entry 4 holds the rotation.
        final float[] bounds= new float[5];

        // Page boxes are in points. AUTO keeps points, INCHES divides by 72, and CENTIMETERS
        // divides by 72 / 2.54, so a 612-point width becomes 8.5 inches or 21.59 cm.
        float scale=0;

        switch(unit){
            case AUTO:
                scale =1;
                break;
            case INCHES:
                scale =72;
                break;
            case CENTIMETERS:
                scale =28.346457f; //cm to points
                break;
        }

        // Any box type other than these two leaves entries 0 to 3 at 0.
        switch(boxType){

            case CROPBOX:
                bounds[0]=pageBoxes.getDeclaredCropBoxX(page)/ scale;
                bounds[1]=pageBoxes.getDeclaredCropBoxY(page)/ scale;
                bounds[2]=pageBoxes.getDeclaredCropBoxWidth(page)/ scale;
                bounds[3]=pageBoxes.getDeclaredCropBoxHeight(page)/ scale;
                break;
            case VIEWABLE:
                bounds[0]=pageBoxes.getViewableX(page)/ scale;
                bounds[1]=pageBoxes.getViewableY(page)/ scale;
                bounds[2]=pageBoxes.getViewableWidth(page)/ scale;
                bounds[3]=pageBoxes.getViewableHeight(page)/ scale;
                break;
        }

        // Rotation is copied without scaling.
        bounds[4]=pageBoxes.getRotation(page); //rotation
        return bounds;
    }
}
