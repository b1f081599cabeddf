/*
 * Shares one parsed PdfDocument among the pages that read from the same input stream, and counts
 * how many pages still need it. The constructor counts the pages for each stream. Each call to
 * getDocumentAndMarkUse parses the document when it is first needed, hands it out and takes one
 * use off the count. Once every counted page has taken it, the cache drops its reference. A call
 * for a stream the constructor never saw, or a call after the count reaches zero, throws a
 * PdfException.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
class DocumentCache {
    /**
     * Pages share an entry only when their getStream results are equal as HashMap keys, that is,
     * under equals and hashCode.
     */
    private HashMap<ImageInputStream, CacheEntry> documentCache = new HashMap<>();
    private static final String[] strings;

    public DocumentCache(List<PdfPage> pages) {
        // Example: for three pages where two share stream A, the entry for A ends with uses 2 and
        // the other entry ends with uses 1.
        for (PdfPage p : pages) {
            CacheEntry entry = this.documentCache.get(p.getStream());
            if (entry != null) {
                entry.uses++;
                continue;
            }

            entry = new CacheEntry(this, null);
            entry.uses = 1;
            this.documentCache.put(p.getStream(), entry);
        }
    }

    public PdfDocument getDocumentAndMarkUse(PdfPage page) throws IOException {
        CacheEntry entry = this.documentCache.get(page.getStream());
        if(entry == null) {
            throw new PdfException(strings[0]);
        } else if(entry.uses == 0) {
            throw new PdfException(strings[1]);
        } else {
            // Parsing waits for the first request. The passwords and repair options come from the
            // page's parent, and each stays null for a page without a parent.
            if(entry.doc == null) {
                String userPw = null;
                if(page.getParent() != null) {
                    userPw = page.getParent().getUserPassword();
                }

                String ownerPw = null;
                if(page.getParent() != null) {
                    ownerPw = page.getParent().getOwnerPassword();
                }

                RepairOptions repairOpts = null;
                if(page.getParent() != null) {
                    repairOpts = page.getParent().getRepairOptions();
                }

                // The factory gets the stream through an AtomicReference, and whatever stream the
                // reference holds afterwards is written back to the page.
                AtomicReference<ImageInputStream> streamRef = new AtomicReference<>(page.getStream());
                entry.doc = PdfDocument.createMLPdfDocument(userPw, ownerPw, repairOpts, streamRef);
                page.setStream(streamRef.get());
            }

            // Worked count: with uses 2, the first call leaves 1 and keeps the document. The
            // second call leaves 0 and clears doc, so a third call fails the uses == 0 check.
            --entry.uses;
            PdfDocument doc = entry.doc;
            if(entry.uses == 0) {
                entry.doc = null;
            }

            return doc;
        }
    }

    static {
        strings = new String[] {
            decode(""),
            decode("")
        };
    }

    // XORs each character with a five-value key cycle.
    private static String decode(String encrypted) {
        char[] encryptedText = encrypted.toCharArray();
        for (int i = 0; i < encryptedText.length; i = i + 1) {
            switch (i % 5) {
                case 0:
                    encryptedText[i] = (char) (encryptedText[i] ^ 'q');
                    break;
                case 1:
                    encryptedText[i] = (char) (encryptedText[i] ^ 7);
                    break;
                case 2:
                    encryptedText[i] = (char) (encryptedText[i] ^ 'p');
                    break;
                case 3:
                    encryptedText[i] = (char) (encryptedText[i] ^ '5');
                    break;
                default:
                    encryptedText[i] = (char) (encryptedText[i] ^ 17);
                    break;
            }
        }
        return new String(encryptedText).intern();
    }
}
