package org.jpedal.objects;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDMetadata;

/**
 * Document information of an open file: getFieldNames() the entry names of the information dictionary,
 * getFieldValues() their values ("" when absent), getMetadata() the XMP metadata as XML text (null when absent).
 */
public class FileInfo {

    private static final String[] NAMES = {"Title", "Author", "Subject", "Keywords", "Creator", "Producer",
            "CreationDate", "ModDate", "Trapped"};

    private final String[] values = new String[NAMES.length];

    private String metadata;

    private String fileName;

    public FileInfo(final PDDocument document) throws IOException {
        for (int n = 0; n < NAMES.length; n++) {
            // getDictionaryObject follows indirect references, so a value stored as "5 0 R" is
            // read through to its string.
            final COSBase value = document.getDocumentInformation().getCOSObject().getDictionaryObject(NAMES[n]);
            if (value instanceof COSString) {
                values[n] = ((COSString) value).getString();
            } else if (value instanceof COSName) {
                // A name value such as /True is returned without its slash, as "True".
                values[n] = ((COSName) value).getName();
            } else {
                // Absent entries and values of any other type, such as numbers, become "", so no
                // element is ever null.
                values[n] = "";
            }
        }
        final PDMetadata xmp = document.getDocumentCatalog().getMetadata();
        if (xmp != null) {
            try (InputStream in = xmp.exportXMPMetadata()) {
                // The XMP packet is decoded as UTF-8. An IOException while reading it escapes the
                // constructor.
                metadata = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }

    public static String[] getFieldNames() {
        // Both getters return copies, so a caller cannot change the names or values held here.
        return NAMES.clone();
    }

    public String[] getFieldValues() {
        return values.clone();
    }

    public String getMetadata() {
        return metadata;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        // Null until setFileName is called.
        return fileName;
    }
}
