package org.jpedal;

import org.jpedal.exception.PdfException;
import org.jpedal.objects.i;
import org.jpedal.objects.k;

/**
 * The decoder under the short names of j.
 */
public class n extends PdfDecoder implements j {

    private static final long serialVersionUID = 1L;

    public n(final boolean onscreen) {
        super(onscreen);
    }

    @Override
    public k r() {
        return new k(getPdfPageData());
    }

    @Override
    public void a(final boolean reinitialise) {
        flushObjectValues(reinitialise);
    }

    @Override
    public void j(final int page) throws Exception {
        decodePage(page);
    }

    @Override
    public int F() {
        return getPageCount();
    }

    @Override
    public void b(final String fileName) throws PdfException {
        openFile(fileName);
    }

    @Override
    public void a(final String fileName, final String password) throws PdfException {
        openFile(fileName, password);
    }

    @Override
    public void a(final byte[] data) throws PdfException {
        openFile(data);
    }

    @Override
    public void a(final byte[] data, final String password) throws PdfException {
        openFile(data, password);
    }

    @Override
    public boolean G() {
        return isEncrypted();
    }

    @Override
    public boolean H() {
        return isPasswordSupplied();
    }

    @Override
    public boolean K() {
        return isFileViewable();
    }

    @Override
    public i A() {
        return getFileInfo();
    }

    @Override
    public boolean f() {
        return isOpen();
    }

    @Override
    public void n() {
        closeFile();
    }

    @Override
    public boolean O() throws Exception {
        return hasEmbeddedFonts();
    }

    @Override
    public float h() {
        return getScaling();
    }
}
