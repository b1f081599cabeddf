package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.rendering.PageContentRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.MidLevelPage;
import com.ixleza.pdfdoc.midlevel.PdfAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.ResourceEntry;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

import java.awt.geom.Rectangle2D;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the annotations of a generated page have in common: bounds, normal
 * appearances (drawing templates), the page and the Hidden and Locked
 * flags. The properties of a locked annotation cannot be changed.
 */
public abstract class BaseAnnotation {

    /**
     * Bit values of the annotation flags (F): Hidden is bit 2 (value 2), Locked is bit 8 (value
     * 128).
     */
    private static final int HIDDEN = 2;
    private static final int LOCKED = 128;

    private PdfBounds bounds = PdfBounds.empty();
    private AppearanceSet appearance;
    private PdfGeneratedPage parentPage;
    /**
     * Holds the F bits as read, including bits with no getter here, and writes them back
     * unchanged.
     */
    private int flags;

    public PdfBounds getBounds() {
        return this.bounds;
    }

    public void setBounds(PdfBounds value) {
        // Checked before assignment, so a locked annotation keeps its old bounds and the call
        // throws.
        this.bounds = throwIfReadOnly(value);
    }

    public final AppearanceSet getAppearance() {
        return this.appearance;
    }

    public final void setAppearance(AppearanceSet value) {
        this.appearance = throwIfReadOnly(value);
    }

    public final PdfGeneratedPage getParentPage() {
        return this.parentPage;
    }

    @AtalaInternal
    public final void setParentPage(PdfGeneratedPage page) {
        this.parentPage = page;
    }

    public final boolean getHidden() {
        return (this.flags & HIDDEN) != 0;
    }

    public final void setHidden(boolean value) {
        // The lock check comes before the bit changes; the boolean only passes through it.
        this.flags = throwIfReadOnly(value) ? this.flags | HIDDEN : this.flags & ~HIDDEN;
    }

    public final boolean getLocked() {
        return (this.flags & LOCKED) != 0;
    }

    public final void setLocked(boolean value) {
        // Not checked against Locked, so setLocked(false) makes a locked annotation changeable
        // again.
        this.flags = value ? this.flags | LOCKED : this.flags & ~LOCKED;
    }

    /**
     * @return the value, when the annotation may be changed.
     * @throws PdfException when the annotation is locked.
     */
    protected final <T> T throwIfReadOnly(T value) {
        // Returns the value so setters can check and assign in one expression.
        if (getLocked()) {
            throw new PdfException("The annotation is locked");
        }
        return value;
    }

    protected static void throwOnIncorrectAnnotationType(PdfAnnotation annot, Class<? extends PdfAnnotation> type) {
        // Also throws for a null annotation, since isInstance(null) is false; the message then
        // says null.
        if (!type.isInstance(annot)) {
            throw new IllegalArgumentException("Expected a " + type.getSimpleName() + ", not " + (annot == null ? null : annot.getClass().getSimpleName()));
        }
    }

    /**
     * @return a new mid-level annotation of this annotation's kind.
     */
    @AtalaInternal
    public abstract PdfAnnotation makeFinalAnnot();

    /**
     * Puts the properties into the mid-level annotation: Rect, F and the
     * normal appearances (AP), each template rendered into its form XObject.
     */
    @AtalaInternal
    public void projectProperties(PdfAnnotation destAnnot, PdfPageRenderer renderer, ProjectionContext context) {
        // Rect is built as x, y, width, height from the left and bottom edges, e.g. left 10,
        // bottom 20, width 100, height 50 give (10, 20, 100, 50).
        destAnnot.setRect(new Rectangle2D.Float((float) getBounds().getLeft(), (float) getBounds().getBottom(),
                (float) getBounds().getWidth(), (float) getBounds().getHeight()));
        // F is written only when some flag is set; with no flags there is no entry.
        if (this.flags != 0) {
            destAnnot.getExtraEntries().put("F", this.flags);
        }
        // Appearances need a PageContentRenderer; with any other renderer, or no normal
        // appearance, AP is left out.
        PageContentRenderer pageRenderer = TypeCast.as(renderer, PageContentRenderer.class);
        if (this.appearance != null && !this.appearance.getNormal().isEmpty() && pageRenderer != null) {
            Map<String, Object> ap = new LinkedHashMap<String, Object>();
            ap.put("N", projectAppearances(pageRenderer, this.appearance.getNormal()));
            destAnnot.getExtraEntries().put("AP", ap);
        }
    }

    /**
     * @return the form XObject of the one unnamed appearance, or the form XObjects by state name.
     */
    private static Object projectAppearances(PageContentRenderer renderer, Map<String, String> templateNames) {
        GlobalResources globals = renderer.getGlobalResources();
        // The forms get their own local resources, sharing the document's resource map, so the
        // templates are registered apart from the page's local resources.
        LocalResources forms = new LocalResources(renderer.getLocalResources().getDocumentResourceMap(), null);
        for (String templateName : templateNames.values()) {
            // Each template must be registered before the aggregator runs, or the lookup below has
            // no form object for it.
            forms.getTemplates().localResourceNameForGlobalResource(templateName, globals);
        }
        PageContentRenderer formRenderer = new PageContentRenderer(globals, forms, renderer.getContext(), renderer.getMLPdfPage(), false);
        new ResourceAggregator(renderer.getContext(), new ResourceEntry(), null).aggregate(formRenderer);

        Map<String, Object> states = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, String> state : templateNames.entrySet()) {
            states.put(state.getKey(), forms.getTemplates().getMLPdfObject(state.getValue()));
        }
        // A single state named "" is written as the form itself; any other set, even one entry
        // with a real name, becomes a dictionary of states.
        return states.size() == 1 && states.containsKey("") ? states.get("") : states;
    }

    /**
     * Takes the page, bounds (Rect) and flags (F) of an annotation read from a document.
     */
    @AtalaInternal
    public void initializeFromMLAnnot(PdfGeneratedPage page, GlobalResources global, PdfDocument doc, MidLevelPage mlPage,
            PdfAnnotation mlAnnot, ImportedObjectManager importedObjects) {
        // Fields are set directly, without the lock check, so an annotation read from a document
        // is loaded even when it is locked.
        this.parentPage = page;
        Rectangle2D.Float rect = mlAnnot.getRect();
        this.bounds = new PdfBounds(rect.x, rect.y, rect.width, rect.height);
        Object f = mlAnnot.getExtraEntries().get("F");
        // A missing or non-numeric F counts as no flags.
        this.flags = f instanceof Number ? ((Number) f).intValue() : 0;
    }

    /**
     * Adds the problems of the properties to the list.
     */
    protected void validateProperties(ProblemList problems, PageRepairContext context) {
    }
}
