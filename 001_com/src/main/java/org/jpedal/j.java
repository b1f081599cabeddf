package org.jpedal;

import org.jpedal.exception.PdfException;
import org.jpedal.objects.i;
import org.jpedal.objects.k;

/**
 * The decoder API under short names (n implements it over PdfDecoder).
 */
public interface j {

    /** page boxes */
    k r();

    /** flush the page decoded last */
    void a(boolean reinitialise);

    /** decode a page */
    void j(int page) throws Exception;

    /** page count */
    int F();

    /** open a file */
    void b(String fileName) throws PdfException;

    void a(String fileName, String password) throws PdfException;

    void a(byte[] data) throws PdfException;

    void a(byte[] data, String password) throws PdfException;

    /** encrypted */
    boolean G();

    /** password supplied */
    boolean H();

    /** viewable */
    boolean K();

    /** document information */
    i A();

    /** open */
    boolean f();

    /** close */
    void n();

    /** a font of the page decoded last is embedded */
    boolean O() throws Exception;

    /** scaling */
    float h();
}
