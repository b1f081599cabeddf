/*
 * SAX callback that sets a caller-owned AtomicBoolean when a processing instruction whose target
 * equals the fixed targetName carries searchText in its data.
 */
package com.ixleza.imaging.codec.office;

import java.util.concurrent.atomic.AtomicBoolean;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class ProcessingInstructionMarkerHandler extends DefaultHandler {
    final String searchText;
    final AtomicBoolean found;
    private static final String targetName = "".intern();

    ProcessingInstructionMarkerHandler(String searchText, AtomicBoolean found) {
        this.searchText = searchText;
        this.found = found;
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        if (target.equals(targetName)) {
            if (data.contains(searchText)) {
                // The handler only ever sets the flag and never clears it, so one true result
                // persists for the rest of the parse and for later handlers sharing the flag.
                found.set(true);
            }
        }
    }
}
