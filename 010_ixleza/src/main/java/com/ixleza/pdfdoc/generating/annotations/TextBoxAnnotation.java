/*
 * Models a free-text (text box) markup annotation that keeps a default text appearance, an
 * alignment, a rich-text style string, a border effect and an inset rectangle, and moves them
 * between itself and a mid-level free-text annotation. initializeFromMLAnnot reads the Q, DA, DS,
 * BE and RD entries into these properties. projectProperties writes Q, DA, BE and RD back onto the
 * object that makeFinalAnnot creates, and validateProperties reports inset, font-name and
 * font-size problems, each with a repair attached. The inset is held as absolute bounds, while RD
 * holds four side distances, so each direction converts between the two against getBounds().
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PageContentRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.MidLevelFreeTextAnnotation;
import com.ixleza.pdfdoc.midlevel.MidLevelPage;
import com.ixleza.pdfdoc.midlevel.PdfAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

public class TextBoxAnnotation extends BaseMarkupAnnotation {

    /**
     * Font size given to the default text appearance by the bounds constructors; validation
     * accepts any size above zero.
     */
    private static final double defaultFontSize = 10.0;

    //#region Properties

    private PdfTextAppearance defaultTextAppearance;
    /**
     * Starts as LEFT, so an annotation never loaded from a mid-level object projects left
     * quadding.
     */
    private AnnotationTextAlignment textAlignment = AnnotationTextAlignment.LEFT;
    private String defaultRichTextStyleString;
    private BorderEffect effect;
    /**
     * Absolute rectangle of the text area inside the annotation bounds; while it is null, no RD
     * entry is written and the containment check is skipped.
     */
    private PdfBounds insetArea;

    public final PdfTextAppearance getDefaultTextAppearance() 
    {
        return loadDefaultTextAppearance();
    }
    /**
     * Like every public setter here, this passes the value through throwIfReadOnly before storing
     * it, so each write goes through that check first.
     */
    public final void setDefaultTextAppearance(final PdfTextAppearance value)
    {
        storeDefaultTextAppearance(throwIfReadOnly(value));
    }
    private PdfTextAppearance loadDefaultTextAppearance() 
    {
    return this.defaultTextAppearance;
    }
    private void storeDefaultTextAppearance(final PdfTextAppearance value)
    {
        this.defaultTextAppearance = value;
    }

    public final AnnotationTextAlignment getTextAlignment() 
    {
        return loadTextAlignment();
    }
    public final void setTextAlignment(final AnnotationTextAlignment value)
    {
        storeTextAlignment(throwIfReadOnly(value));
    }
    private AnnotationTextAlignment loadTextAlignment() 
    {
        return this.textAlignment;
    }
    private void storeTextAlignment(final AnnotationTextAlignment value) 
    {
        this. textAlignment = value;
    }

    public final String getDefaultRichTextStyleString()
    {
        return loadDefaultRichTextStyleString();
    }
    public final void setDefaultRichTextStyleString(String value)
    {
        storeDefaultRichTextStyleString(throwIfReadOnly(value));
    }
    private String loadDefaultRichTextStyleString() 
    {
        return this.defaultRichTextStyleString;
    }
    private void storeDefaultRichTextStyleString(String value) 
    {
        this.defaultRichTextStyleString = value;
    }

    public final BorderEffect getEffect() 
    {
        return loadEffect();
    }
    public final void setEffect(final BorderEffect value)
    {
        storeEffect(throwIfReadOnly(value));
    }
    private BorderEffect loadEffect() 
    {
        return this.effect;
    }
    private void storeEffect(final BorderEffect value) 
    {
        this.effect = value;
    }

    public final PdfBounds getInsetArea()
    {
        return loadInsetArea();
    }
    public final void setInsetArea(final PdfBounds value) 
    {
        storeInsetArea(throwIfReadOnly(value));
    }
    private PdfBounds loadInsetArea()
    {
        return this.insetArea;
    }
    private void storeInsetArea(final PdfBounds value)
    {
        this.insetArea = value;
    }

    //#endregion

    @Override
    @AtalaInternal
    public PdfAnnotation makeFinalAnnot()
    {
        // Supplies the empty mid-level free-text object that projectProperties later fills; both
        // that method and initializeFromMLAnnot reject any other mid-level annotation type.
        return new MidLevelFreeTextAnnotation();
    }

    @Override
    protected void validateProperties(final ProblemList problems, final PageRepairContext context) {
        super.validateProperties(problems, context);

        // PDF Spec states:
        // "Note: Although a rectangle specified by RD cannot cross any edge of the annotation's rectangle,
        //       it is otherwise unconstrained;
        //       in particular, it need not lie entirely within the annotation's rectangle,
        //       although this is generally expected to be the case".
        //  So, although the spec mentions "need not be", anything outside of the bounding
        //  rectangle is treated as a problem.
        //
        if( null != getInsetArea() && !getBounds().contains(getInsetArea()))
        {
            // The inset is flagged only when it is set and is not contained in the bounds, and the
            // attached InsetAreaRepair is handed this annotation to act on.
            problems.add(
                    new AnnotationPropertyProblem(this, 
                    strings[9], 
                    strings[2], 
                    PdfRepairConsequences.minor(strings[1]), 
                    context, 
                    new InsetAreaRepair(this)));
        }

        // A missing appearance is reported on its own; the font-name and font-size checks need an
        // appearance to read, so they run only in the else branch.
        if( null == getDefaultTextAppearance() )
        {
            problems.add(
                    new AnnotationPropertyProblem(this, 
                    strings[5], 
                    strings[0],
                    PdfRepairConsequences.minor(strings[6]), 
                    context, 
                    new DefaultTextAppearanceRepair(this)));
        } 
        else {
            if( null == getDefaultTextAppearance().getFontName() )
            {
                problems.add(
                        new AnnotationPropertyProblem(this, 
                        strings[3], 
                        strings[4], 
                        PdfRepairConsequences.minor(strings[8]), 
                        context, 
                        new FontNameRepair(this)));
            }

            // Zero is rejected as well as negative values, so a size must be strictly positive to
            // pass.
            if( getDefaultTextAppearance().getFontSize() <= 0 )
            {
                problems.add(
                        new AnnotationPropertyProblem(this, 
                        strings[7], 
                        strings[10], 
                        PdfRepairConsequences.minor(strings[11]), 
                        context, 
                        new FontSizeRepair(this)));
            }
        }
    }

    /**
     * Only sets the free-text intent; unlike the bounds constructors, it gives no default text
     * appearance, so validateProperties reports one as missing until a caller sets it.
     */
    public TextBoxAnnotation()
    {
        setIntent(AnnotationIntent.FREE_TEXT);
    }

    public TextBoxAnnotation(final PdfBounds bounds) {
        this(bounds, null);
    }

    public TextBoxAnnotation(final PdfBounds bounds, final String contents) {
        // Runs the no-argument constructor first so the intent is set before the bounds, contents
        // and default appearance.
        this();

        setBounds(bounds);
        setContents(contents);
        // Builds the default appearance from the font argument in the strings table and
        // defaultFontSize, which is 10.
        setDefaultTextAppearance(new PdfTextAppearance(strings[12], defaultFontSize));
    }

    @Override
    @AtalaInternal
    public void initializeFromMLAnnot(final PdfGeneratedPage page, final GlobalResources globalResources, final PdfDocument document, final MidLevelPage mlPage, final PdfAnnotation mlAnnot, final ImportedObjectManager importMgr ) {
        // Rejects a mid-level annotation that is not free-text before any property is touched.
        throwOnIncorrectAnnotationType(mlAnnot, MidLevelFreeTextAnnotation.class);
        
        // Call the super method that does all base processing
        super.initializeFromMLAnnot(page, globalResources, document, mlPage, mlAnnot, importMgr);

        final MidLevelFreeTextAnnotation fta = com.ixleza.internals.reflection.TypeCast.as(mlAnnot, MidLevelFreeTextAnnotation.class);

        // The Q quadding value becomes the alignment and is read every time, whatever the
        // appearance state.
        setTextAlignment(AnnotationTextAlignment.fromMLAnnotationQuadding(fta.getQ()));

        // NOTE: The DA value is only read when no AP values are defined
        if (null == getAppearance()) {
            setDefaultTextAppearance(PdfForm.dAStringToAPdfTextAppearance(document, page.getImportResourceInfo(), fta.getDA()));
        }
        // DS is copied even when DA is skipped; projectProperties does not write it back.
        setDefaultRichTextStyleString(fta.getDS());

        setEffect(BorderEffect.fromMLBorderEffect(fta.getBE()));

        // Process inset numbers...
        if (null != fta.getRD() && fta.getRD().length == 4) {
            // RD is read as left, top, right and bottom distances from the bounds and turned into
            // an absolute rectangle; any other array length leaves the inset unchanged. For bounds
            // at left 100, bottom 200, width 300 and height 150 with RD {10, 5, 20, 15}, the inset
            // is left 110, bottom 215, width 270 (300 minus 30) and height 130 (150 minus 20).
            setInsetArea(
                                    new PdfBounds(
                                            getBounds().getLeft() + fta.getRD()[0],
                                            getBounds().getBottom() + fta.getRD()[3],
                                            getBounds().getWidth() - (fta.getRD()[2] + fta.getRD()[0]),
                                            getBounds().getHeight() - (fta.getRD()[3] + fta.getRD()[1])
                        ));
        }
    }


    @Override
    @AtalaInternal
    public void projectProperties(final PdfAnnotation mlAnnot, final PdfPageRenderer parentRenderer, final ProjectionContext projectionContext){
        throwOnIncorrectAnnotationType(mlAnnot, MidLevelFreeTextAnnotation.class);
        super.projectProperties(mlAnnot, parentRenderer, projectionContext);

        final MidLevelFreeTextAnnotation freeTextAnnot = com.ixleza.internals.reflection.TypeCast.as(mlAnnot, MidLevelFreeTextAnnotation.class);
        // Alignment is always written, unlike the optional entries below.
        freeTextAnnot.setQ(getTextAlignment().toMLAnnotationQuadding());

        // DA is written only when the parent renderer is a page content renderer and the proxy has
        // a page, because building it registers the font in that renderer's and page's resources;
        // otherwise the DA entry is left untouched.
        final PageContentRenderer pageCR = com.ixleza.internals.reflection.TypeCast.as(parentRenderer, PageContentRenderer.class);
        if( pageCR != null ) {
            final MidLevelPage page = projectionContext.getProxy().getPage();
            if( page != null) {
                freeTextAnnot.setDA(buildDAString(pageCR, page, getDefaultTextAppearance(), projectionContext.getPageImportResourceInfo()));
            }
        }

        if( null != getEffect() )
        {
            freeTextAnnot.setBE(getEffect().toMLBorderEffect()); // get ML BorderEffect
        }

        // An empty inset writes no RD. Each value is the gap between one side of the bounds and
        // the inset, in the west, north, east, south order that initializeFromMLAnnot reads as
        // RD[0] to RD[3].
        if (null != getInsetArea() && !getInsetArea().isEmpty()) {
            freeTextAnnot.setRD(new double[] { getInsetArea().getLeft() - getBounds().getLeft(),     // west
                                             getBounds().getTop() - getInsetArea().getTop(),          // north
                                             getBounds().getRight() - getInsetArea().getRight(),      // east
                                             getInsetArea().getBottom() - getBounds().getBottom() }); // south
        }
    }

    /**
     * Returns null when there is no appearance, which makes the caller store a null DA. Otherwise
     * it aggregates the appearance's font through a resource export context built from the
     * renderer's context, the page's resources and the import info, and puts the resulting
     * resource name, not the appearance's own font name, into the DA string.
     */
    @AtalaInternal
    static String buildDAString(final PageContentRenderer pageRenderer, final MidLevelPage page, final PdfTextAppearance defaultTextAppearance, final com.ixleza.pdfdoc.generating.importing.ImportResourceInfo importResourceInfo) {
        // Make our DA string from our editor appearance
        if( defaultTextAppearance == null )
        {
            return null;
        }
        else {
            final com.ixleza.pdfdoc.generating.exporting.ResourceExportContext proxyContext = new com.ixleza.pdfdoc.generating.exporting.ResourceExportContext(pageRenderer.getContext(), page.getResources(), importResourceInfo);
            // String concatenation turns whatever aggregateFont returns into a String for
            // toDAString.
            final String fontName = ""+proxyContext.aggregateFont(
                    pageRenderer.getLocalResources(), pageRenderer.getGlobalResources(), defaultTextAppearance.getFontName());

            return defaultTextAppearance.toDAString(fontName);
        }
    }

    private static final String textKey = decode("");

    /**
     * Texts indexed by position: the problem descriptions and consequences used in
     * validateProperties, and the font argument used by the bounds constructor.
     */
    private static final String[] strings = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("") };

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles by position, so characters 0, 5, 10 and so on share one key.
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
