/*
 * Runs, as a repair task, the opening of a PDF document from the first given input stream with the
 * stored passwords and options. Single-element arrays are used as holders: task reads streams[0]
 * and writes the opened document into results[0], where the code that created the mechanism can
 * read it after the task has run. An IOException during opening is passed to
 * PdfExceptions.exception together with ERROR_CONTEXT.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

final class StreamRepairMechanism extends ReparationMechanism<PdfDocument, StreamRepairContext> {
    /**
     * Only index 0 is written, and the caller must supply an array with at least one element.
     */
    final PdfDocument[] results;
    final String userPassword;
    final String ownerPassword;
    final RepairOptions options;
    final ImageInputStream[] streams;
    
    private static final String ERROR_CONTEXT = decode("");
    
    // Strings are stored XOR-encoded with a five-step repeating key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    StreamRepairMechanism(final PdfDocument[] results, final String userPassword, final String ownerPassword, final RepairOptions options, final ImageInputStream[] streams) {
        super();
        this.results = results;
        this.userPassword = userPassword;
        this.ownerPassword = ownerPassword;
        this.options = options;
        this.streams = streams;
    }
    
    @Override
    public void task(final Problem<PdfDocument, StreamRepairContext> p, final StreamRepairContext ctx) {
        final AtomicReference error = new AtomicReference();
        try {
            // Only the first stream is opened; an exception leaves results[0] unchanged.
            this.results[0] = PdfDocument.open(this.userPassword, this.ownerPassword, this.options, this.streams[0], error);
        }
        catch (IOException ex) {
            PdfExceptions.exception(StreamRepairMechanism.ERROR_CONTEXT, ex);
        }
    }
}
