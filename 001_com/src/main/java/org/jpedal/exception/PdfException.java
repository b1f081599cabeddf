package org.jpedal.exception;

/**
 * A PDF could not be opened or decoded.
 */
public class PdfException extends Exception {

    /**
     * Exception is Serializable; this id stays 1 while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    public PdfException(final String message) {
        super(message);
    }
}
