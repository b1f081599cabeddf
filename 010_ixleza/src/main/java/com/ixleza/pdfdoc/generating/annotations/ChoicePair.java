package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.internals.PdfArray;

/**
 * One choice of a choice field: the text shown and, if it differs, the
 * value exported.
 */
public class ChoicePair {

    private final String displayName;
    private final String exportName;

    public ChoicePair(String displayName) {
        this(displayName, null);
    }

    public ChoicePair(String displayName, String exportName) {
        this.displayName = displayName;
        this.exportName = exportName;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final String getExportName() {
        return this.exportName;
    }

    /**
     * @return the Opt entry of the choice: the text, or [export text].
     */
    public Object toPdfRepresentation() {
        // With no export name the Opt entry is the plain text.
        if (this.exportName == null) {
            return this.displayName;
        }
        PdfArray pair = new PdfArray();
        // The export value comes first, then the shown text, as in an Opt pair.
        pair.add(this.exportName);
        pair.add(this.displayName);
        return pair;
    }
}
