package com.ixleza.ocr;

/**
 * The keys of the document information of an OcrDocument.
 */
public enum OcrDocumentInfoKey {
    /**
     * Keys of the map stored under DOCUMENT_INFO; setting a value to null removes its key.
     */
    TITLE, SUBJECT, AUTHOR, CREATOR, PRODUCER, KEYWORDS, CREATION_DATE
}
