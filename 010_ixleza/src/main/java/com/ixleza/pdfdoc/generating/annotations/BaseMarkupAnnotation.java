package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.midlevel.MidLevelPage;
import com.ixleza.pdfdoc.midlevel.PdfAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.WritablePdfName;
import com.ixleza.products.AtalaInternal;

/**
 * A markup annotation: adds its text (Contents) and intent (IT).
 */
public abstract class BaseMarkupAnnotation extends BaseAnnotation {

    private String contents;
    private AnnotationIntent intent;

    public final String getContents() {
        return this.contents;
    }

    public final void setContents(String value) {
        this.contents = throwIfReadOnly(value);
    }

    public final AnnotationIntent getIntent() {
        return this.intent;
    }

    public final void setIntent(AnnotationIntent value) {
        this.intent = throwIfReadOnly(value);
    }

    @AtalaInternal
    @Override
    public void projectProperties(PdfAnnotation destAnnot, PdfPageRenderer renderer, ProjectionContext context) {
        super.projectProperties(destAnnot, renderer, context);
        destAnnot.setContents(getContents());
        // IT is written only when an intent is set; a null intent leaves the entry out rather than
        // writing an empty name.
        if (getIntent() != null) {
            destAnnot.getExtraEntries().put("IT", WritablePdfName.fromString(getIntent().toString()));
        }
    }

    @AtalaInternal
    @Override
    public void initializeFromMLAnnot(PdfGeneratedPage page, GlobalResources global, PdfDocument doc, MidLevelPage mlPage,
            PdfAnnotation mlAnnot, ImportedObjectManager importedObjects) {
        super.initializeFromMLAnnot(page, global, doc, mlPage, mlAnnot, importedObjects);
        // Only Contents is read back. The intent keeps whatever it held before, so a new
        // annotation read from a document projects no IT.
        this.contents = mlAnnot.getContents();
    }
}
