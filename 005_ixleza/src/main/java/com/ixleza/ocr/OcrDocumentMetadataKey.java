package com.ixleza.ocr;

/**
 * The keys of the metadata of an OcrDocument.
 */
public enum OcrDocumentMetadataKey {
    /**
     * Without this entry, the document information getters and setters throw OcrException.
     */
    DOCUMENT_INFO
}
