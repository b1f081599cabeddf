/*
 * Models a form choice field, either a list box or a popup, as a widget annotation holding an
 * ordered option list, the selected option indices and the index of the first visible option. It
 * keeps the combo and edit flags in step with the widget kind. When projected into a mid-level
 * ChoiceAnnotation it can first draw a basic appearance template and register it with the global
 * resources. It then writes the top index and the options, values and indices arrays.
 * initializeFromMLAnnot goes the other way, loading options before restoring the selection because
 * the restore matches values against option display names.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.forms.ChoiceFormField;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.generating.shapes.GRestore;
import com.ixleza.pdfdoc.generating.shapes.GSave;
import com.ixleza.pdfdoc.generating.shapes.PdfMarkedContent;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.shapes.PdfTextLine;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.ChoiceAnnotation;
import com.ixleza.pdfdoc.midlevel.ChoiceFlag;
import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.pdfdoc.midlevel.MidLevelPage;
import com.ixleza.pdfdoc.midlevel.PdfAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;
import com.ixleza.shared.IterableHelper;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A form element that represents a multiple-or-single choice selection field
 * in an electronic form.
 */
public class ChoiceWidgetAnnotation extends BaseWidgetAnnotation {

    /**
     * Ordered option list; indices in currentSelection and firstVisibleChoice point into it, and
     * its order becomes the order of the Opt array.
     */
    private ArrayList<ChoicePair> choices = new ArrayList<ChoicePair>();
    /**
     * Index of the option shown first; validation reports it unless it lies in
     * 0..choices.size()-1, so with no options even 0 is reported.
     */
    private int firstVisibleChoice;
    /**
     * Selected option indices in selection order; the first entry decides what a popup draws, and
     * more than one entry is only accepted when the multi-select flag is set.
     */
    private ArrayList<Integer> currentSelection = new ArrayList<Integer>();
    /**
     * setWidgetKind keeps this in step with the combo and edit flags.
     */
    private ChoiceWidgetKind widgetKind = ChoiceWidgetKind.LIST_BOX;
    /**
     * When true, projectProperties builds an appearance template; every constructor chain ends in
     * the full constructor, which turns it on.
     */
    private boolean autoGenerateBasicAppearance;

    // encoded string table, decoded once when the class is loaded
    private static final String[] STRINGS = decodeStrings(new String[] {
            "", "", "", "", "", "", "", "", "", "", "", "", ""
    });

    /**
     * Each entry is rebuilt char by char by XOR with a position-dependent key from keyAt and then
     * interned; entries keep their length.
     */
    private static String[] decodeStrings(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (chars[position] ^ keyAt(position));
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * The key cycles every five characters, so position 7 uses the same key as position 2.
     */
    private static int keyAt(int position) {
        switch (position % 5) {
            case 0:
                return 120;
            case 1:
                return 95;
            case 2:
                return 22;
            case 3:
                return 41;
            default:
                return 17;
        }
    }

    /**
     * Chains to the full constructor so every instance gets the same defaults and flag setup.
     */
    public ChoiceWidgetAnnotation() {
        this(ChoiceWidgetKind.LIST_BOX, null);
    }

    public ChoiceWidgetAnnotation(ChoiceWidgetKind widgetKind) {
        this(widgetKind, null);
    }

    /**
     * Supplies a 72 by 72 box at the origin and an empty option list.
     */
    public ChoiceWidgetAnnotation(ChoiceWidgetKind widgetKind, String fieldName) {
        this(widgetKind, fieldName, new PdfBounds(0, 0, 72, 72), new ArrayList<ChoicePair>());
    }

    /**
     * Each string becomes a ChoicePair through StringToChoicePair before reaching the full
     * constructor.
     */
    public ChoiceWidgetAnnotation(ChoiceWidgetKind widgetKind, String fieldName, PdfBounds rect, String... choices) {
        this(widgetKind, fieldName, rect, toChoicePairs(Arrays.asList(choices)));
    }

    /**
     * setWidgetKind also sets the combo and edit flags, and the given choices are appended in
     * order to the option list.
     */
    public ChoiceWidgetAnnotation(ChoiceWidgetKind widgetKind, String fieldName, PdfBounds rect, Iterable<ChoicePair> choices) {

        this.setAutoGenerateBasicAppearance(true);

        this.setWidgetKind(widgetKind);
        this.setBounds(rect);
        this.setFieldName(fieldName);

        for (ChoicePair choice : choices) {
            this.getChoices().add(choice);
        }
    }

    /**
     * Adds up to three problems: extra selections on a single-select field, one problem for
     * out-of-range selections however many there are, and an out-of-range top index. With two
     * options, single select and selection [0, 5], the first two are reported.
     */
    @Override
    protected void validateProperties(ProblemList problems, PageRepairContext context) {
        if (!getAllowMultiSelect()) {
            if (getCurrentSelection().size() > 1) {
                problems.add(new Problem(this, STRINGS[5],
                        STRINGS[12],
                        PdfRepairConsequences.minor(STRINGS[4]),
                        context,
                        new ClearExtraSelections(this)));
            }
        }
        for (Integer index : getCurrentSelection()) {
            if (!this.isValidChoiceIndex(index)) {

                problems.add(new Problem(this, STRINGS[8],
                        STRINGS[9],
                        PdfRepairConsequences.serious(STRINGS[11]),
                        context,
                        new RemoveInvalidSelections(this)));
                // One problem covers every invalid index, because its repair removes all of them.
                break;
            }
        }
        if (!this.isValidChoiceIndex(this.getFirstVisibleChoice())) {
            problems.add(new Problem(this, STRINGS[7],
                    STRINGS[10],
                    PdfRepairConsequences.minor(STRINGS[6]),
                    context,
                    new ResetFirstVisibleChoice(this)));
        }

        super.validateProperties(problems, context);
    }

    /**
     * The range is 0 inclusive to the option count exclusive, so with no options every index
     * fails.
     */
    private boolean isValidChoiceIndex(int index) {
        return (index >= 0 && index < this.getChoices().size());
    }

    private static Iterable<ChoicePair> toChoicePairs(Iterable<String> strings) {
        return IterableHelper.convert(new StringToChoicePair(), strings);
    }

    @AtalaInternal
    @Override
    public FieldType getFieldType() {
        return FieldType.CH;
    }

    @AtalaInternal
    @Override
    public PdfAnnotation makeFinalAnnot() {
        return new ChoiceAnnotation();
    }

    /**
     * Rejects a destination of the wrong type first. With auto appearance on, missing settings
     * fall back to border width 1.0, a 12 point black default font, a black border and a white
     * background. A list box draws the whole list; other kinds draw only the first selected
     * option, or option 0 when nothing is selected. The template id goes into the normal
     * appearance, and after the base projection the top index, options, values and indices are
     * written.
     */
    @AtalaInternal
    @Override
    public void projectProperties(PdfAnnotation destAnnot, PdfPageRenderer pagePdfRenderer, ProjectionContext context) {

        throwOnIncorrectAnnotationType(destAnnot, ChoiceAnnotation.class);

        String drawingTemplateId = null;

        if (this.getAutoGenerateBasicAppearance()) {

            double borderWidth = this.getBorderStyle() != null ? this.getBorderStyle().getWidth() : 1.0;

            PdfTextAppearance defaults = this.getDefaultTextAppearance();

            if (defaults == null) {
                defaults = new PdfTextAppearance();
                defaults.setFontName(STRINGS[1]);
                defaults.setFontSize(12.0);
                defaults.setFillColor(PdfColorFactory.fromGray(0.0));
            }

            if (this.getWidgetKind() == ChoiceWidgetKind.LIST_BOX) {
                drawingTemplateId = renderChoiceList(
                        pagePdfRenderer.getGlobalResources(),
                        this.getBounds(),
                        defaults,
                        borderWidth,
                        this.getBorderColor() != null ? this.getBorderColor() : PdfColorFactory.fromGray(0.0),
                        this.getBackgroundColor() != null ? this.getBackgroundColor() : PdfColorFactory.fromGray(1.0),
                        this.getChoices(),
                        this.getCurrentSelection());
            } else {
                drawingTemplateId = renderSelectedChoice(
                        pagePdfRenderer.getGlobalResources(),
                        this.getBounds(),
                        defaults,
                        borderWidth,
                        this.getBorderColor() != null ? this.getBorderColor() : PdfColorFactory.fromGray(0.0),
                        this.getBackgroundColor() != null ? this.getBackgroundColor() : PdfColorFactory.fromGray(1.0),
                        this.getChoices(),
                        this.getCurrentSelection().size() == 0 ? 0 : this.getCurrentSelection().get(0));
            }
        }

        // Null when auto appearance is off or a popup has no options; the existing appearance is
        // then left as it is.
        if (drawingTemplateId != null) {
            if (this.getAppearance() == null) {
                this.setAppearance(new AppearanceSet());
            }

            this.getAppearance().getNormal().put("", drawingTemplateId);
        }

        super.projectProperties(destAnnot, pagePdfRenderer, context);

        ChoiceAnnotation destChoiceAnnot = TypeCast.as(destAnnot, ChoiceAnnotation.class);

        destChoiceAnnot.setTI(this.getFirstVisibleChoice());

        // Opt is written only when there are options, so an empty list leaves any Opt array unset.
        if (this.getChoices().size() != 0) {
            this.populateOptions(destChoiceAnnot);
        }

        if (this.getCurrentSelection().size() > 0) {
            // generate the Values array
            destChoiceAnnot.setV(new PdfArray());
            // Selected indices are used directly on the option list, so each must be in range;
            // validation reports those that are not.
            for (int i : this.getCurrentSelection()) {
                destChoiceAnnot.getV().add(this.getChoices().get(i).getDisplayName());
            }
            // generate the Indices array
            if (this.getCurrentSelection().size() > 1) {
                destChoiceAnnot.setI(new int[this.getCurrentSelection().size()]);
                for (int i = 0; i < this.getCurrentSelection().size(); i++) {
                    destChoiceAnnot.getI()[i] = this.getCurrentSelection().get(i);
                }
            }
        }
    }

    /**
     * Returns null for an empty option list. Text metrics come from the font named in the
     * appearance. Descent is given in thousandths of the font size and is negated into a positive
     * baseline offset: descent -200 at size 12 gives 2.4. The inner area is inset 2 on each side
     * horizontally and 1 vertically, so a 72 by 72 box gives 68 by 70 at (2, 1).
     */
    private String renderSelectedChoice(
            GlobalResources globals,
            PdfBounds rect,
            PdfTextAppearance defaultTextAppearance,
            double lineThickness,
            PdfColor strokeColor,
            PdfColor fillColor,
            List<ChoicePair> choices,
            int selectedChoice) {

        if (choices.size() == 0) {
            return null;
        }

        PdfFontResource font = globals.getFonts().get(defaultTextAppearance.getFontName());

        double lineHeight = font.getMetrics().getLineSpacing(defaultTextAppearance.getFontSize());
        double textOffset = font.getMetrics().getDescent() * defaultTextAppearance.getFontSize() / -1000;

        // The template has its origin at zero, so it is independent of where the widget sits on
        // the page.
        PdfBounds template = new PdfBounds(0, 0, rect.getWidth(), rect.getHeight());

        var templ = new DrawingTemplate(template);

        if (strokeColor == null && fillColor == null) {
            return null;
        }

        // The whole template is filled with the background color before the marked content is
        // drawn over it.
        PdfRectangle clearBackground = new PdfRectangle(template, fillColor);
        templ.getDrawingList().add(clearBackground);

        PdfMarkedContent mc = new PdfMarkedContent(STRINGS[2]);
        templ.getDrawingList().add(mc);

        // draw the list
        PdfBounds listTemplate = new PdfBounds(
                template.getLeft() + 2,
                template.getBottom() + 1,
                template.getWidth() - 4,
                template.getHeight() - 2);

        // The inner rectangle is marked as a clip, so text wider or taller than the inner area is
        // cut off.
        PdfRectangle listBackground = new PdfRectangle(listTemplate, strokeColor);
        listBackground.setClip(true);
        mc.getDrawingList().add(listBackground);

        // The save here and the restore after the text bracket the drawing inside the marked
        // content.
        mc.getDrawingList().add(new GSave());

        // An index past the end is clamped to the last option: index 5 with three options shows
        // option 2.
        int displayIndex = selectedChoice >= choices.size() ? choices.size() - 1 : selectedChoice;

        // render the selected item, vertically centred
        String line = choices.get(displayIndex).getDisplayName() != null ? choices.get(displayIndex).getDisplayName() : choices.get(displayIndex).getExportName();
        // Centres one line in the inner area: height 70 and line height 14 give an offset of 28,
        // and with a text offset of 2.4 the baseline sits at 30.4.
        double topOffset = (listTemplate.getHeight() - lineHeight) / 2;

        double drawY = topOffset + textOffset;

        PdfTextLine textLine = new PdfTextLine(defaultTextAppearance.getFontName(), defaultTextAppearance.getFontSize(), line, new PdfPoint(2.0, drawY));

        mc.getDrawingList().add(textLine);

        mc.getDrawingList().add(new GRestore());

        return globals.getTemplates().add(templ);
    }

    /**
     * Counts down from the top, minus 1 for the border, one line height per row: with height 72
     * and line height 14, row 0 starts at 57 and row 1 at 43. Rows that fall below the inner area
     * are removed by its clip.
     */
    private double choiceLineBottom(PdfBounds template, int i, double lineHeight) {
        return template.getTop() - 1 - ((i + 1) * lineHeight);
    }

    /**
     * Unlike renderSelectedChoice, it still builds a template for an empty option list. The inner
     * area is inset 1 on every side. Highlights are added before the text, so the text is drawn
     * over them.
     */
    private String renderChoiceList(
            GlobalResources globals,
            PdfBounds rect,
            PdfTextAppearance defaultTextAppearance,
            double lineThickness,
            PdfColor strokeColor,
            PdfColor fillColor,
            List<ChoicePair> choices,
            List<Integer> selectedChoices) {

        PdfFontResource font = globals.getFonts().get(defaultTextAppearance.getFontName());

        double lineHeight = font.getMetrics().getLineSpacing(defaultTextAppearance.getFontSize());
        double textOffset = font.getMetrics().getDescent() * defaultTextAppearance.getFontSize() / -1000;

        PdfBounds template = new PdfBounds(0, 0, rect.getWidth(), rect.getHeight());

        var templ = new DrawingTemplate(template);

        if (strokeColor == null && fillColor == null) {
            return null;
        }

        PdfRectangle clearBackground = new PdfRectangle(template, fillColor);
        templ.getDrawingList().add(clearBackground);

        PdfMarkedContent mc = new PdfMarkedContent(STRINGS[0]);
        templ.getDrawingList().add(mc);

        // draw the list
        PdfBounds listTemplate = new PdfBounds(
                template.getLeft() + 1,
                template.getBottom() + 1,
                template.getWidth() - 2,
                template.getHeight() - 2);

        PdfRectangle listBackground = new PdfRectangle(listTemplate, strokeColor);
        listBackground.setClip(true);
        mc.getDrawingList().add(listBackground);

        mc.getDrawingList().add(new GSave());

        // A null selection draws no highlights; each selected row gets a band from x = 1 as tall
        // as one line.
        if (selectedChoices != null) {
            PdfRgbColor selectColor = PdfColorFactory.fromRgb(0.6, 0.75866, 0.854904);
            for (int i : selectedChoices) {
                double lineBottom = choiceLineBottom(template, i, lineHeight);
                PdfBounds highlightRect = new PdfBounds(
                        1.0,
                        lineBottom,
                        listTemplate.getWidth() - 1,
                        lineHeight);
                PdfRectangle hightlightShape = new PdfRectangle(highlightRect, selectColor);
                mc.getDrawingList().add(hightlightShape);
            }
        }

        // Every option is drawn at its row's bottom plus the descent offset, in list order, with
        // no scrolling by firstVisibleChoice.
        for (int choiceIndex = 0; choiceIndex < choices.size(); choiceIndex++) {
            ChoicePair choiceToDraw = choices.get(choiceIndex);
            double drawY = choiceLineBottom(template, choiceIndex, lineHeight) + textOffset;

            PdfTextLine line = new PdfTextLine(defaultTextAppearance.getFontName(), defaultTextAppearance.getFontSize(),
                    choiceToDraw.getDisplayName() != null ? choiceToDraw.getDisplayName() : choiceToDraw.getExportName(),
                            new PdfPoint(2.0, drawY));

            mc.getDrawingList().add(line);
        }

        mc.getDrawingList().add(new GRestore());

        return globals.getTemplates().add(templ);
    }

    /**
     * Reuses an existing Opt array and appends each option's PDF form after its current entries.
     */
    private void populateOptions(ChoiceAnnotation destChoiceAnnot) {

        if (destChoiceAnnot.getOpt() == null) {
            destChoiceAnnot.setOpt(new PdfArray());
        }

        for (ChoicePair choice : this.getChoices()) {
            destChoiceAnnot.getOpt().add(choice.toPdfRepresentation());
        }
    }

    /**
     * Checks the source annotation type and runs the base import first. Combo with edit gives
     * POPUP_SELECTION_WITH_TEXT, combo alone POPUP_SELECTION, otherwise LIST_BOX, and
     * setWidgetKind then rewrites the same flags. Options are loaded before the selection is
     * restored, since the restore looks values up among the options.
     */
    @AtalaInternal
    @Override
    public void initializeFromMLAnnot(
            PdfGeneratedPage page,
            GlobalResources global,
            PdfDocument doc,
            MidLevelPage mlPage,
            PdfAnnotation mlAnnot,
            ImportedObjectManager importedObjects) {

        throwOnIncorrectAnnotationType(mlAnnot, ChoiceAnnotation.class);

        super.initializeFromMLAnnot(
                page,
                global,
                doc,
                mlPage,
                mlAnnot,
                importedObjects);

        ChoiceAnnotation mlChoice = TypeCast.as(mlAnnot, ChoiceAnnotation.class);

        if (this.hasFlag(ChoiceFlag.COMBO)) {
            this.setWidgetKind(this.hasFlag(ChoiceFlag.EDIT) ? ChoiceWidgetKind.POPUP_SELECTION_WITH_TEXT : ChoiceWidgetKind.POPUP_SELECTION);
        } else {
            this.setWidgetKind(ChoiceWidgetKind.LIST_BOX);
        }

        this.setFirstVisibleChoice(mlChoice.getTI());

        this.loadChoicesFromValues(mlChoice.getOpt());

        this.restoreSelection(mlChoice.getV(), mlChoice.getI());
    }

    private void restoreSelection(PdfArray values, int[] indices) {
        if (selectionMatchesValues(values, indices)) {
            for (int i : indices) {
                this.getCurrentSelection().add(i);
            }
            return;
        }

        if (values == null) {
            return;
        }

        for (Object val : values) {
            int validIndex = -1;
            String valueStr = TypeCast.as(val, String.class);

            if (valueStr != null) {
                validIndex = indexOfDisplayName(valueStr);
            } else if (val != null && val.getClass().isArray() && Array.getLength(val) > 1) {
                valueStr = TypeCast.as(Array.get(val, 1), String.class);

                if (valueStr != null) {
                    validIndex = indexOfDisplayName(valueStr);
                }
            }

            if (validIndex >= 0) {
                this.getCurrentSelection().add(validIndex);
            }
        }
    }

    /**
     * Returns the first option whose display name equals the value, or -1 when none does.
     */
    private int indexOfDisplayName(String valueStr) {
        for (int i = 0; i < this.getChoices().size(); i++) {
            if (this.getChoices().get(i).getDisplayName().equals(valueStr)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Every position i must have a value at i, both i and indices[i] must be valid option indices,
     * and option indices[i]'s display name must equal the value at i. Values beyond the length of
     * indices are not checked, and an empty indices array passes, which leaves the selection
     * empty.
     */
    private boolean selectionMatchesValues(PdfArray values, int[] indices) {

        if (indices == null || values == null) {
            return false;
        }

        for (int i = 0; i < indices.length; i++) {
            if (i >= values.size() || !this.isValidChoiceIndex(i) || !this.isValidChoiceIndex(indices[i])) {
                return false;
            }
            if (!this.getChoices().get(indices[i]).getDisplayName().equals(values.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * A plain string becomes a single-name option. A Java array or PdfArray of at least two
     * entries gives the export name from element 0 and the display name from element 1. Entries
     * without a string display name add nothing.
     */
    private void loadChoicesFromValues(PdfArray options) {
        if (options == null) {
            return;
        }

        for (Object val : options) {
            String valueStr = TypeCast.as(val, String.class);

            if (valueStr != null) {
                this.getChoices().add(new ChoicePair(valueStr));
                continue;
            }

            if (val != null && val.getClass().isArray() && Array.getLength(val) > 1) {
                String exportValue = TypeCast.as(Array.get(val, 0), String.class);
                String displayValue = TypeCast.as(Array.get(val, 1), String.class);

                if (displayValue != null) {
                    this.getChoices().add(new ChoicePair(displayValue, exportValue));
                }
            }

            PdfArray valueArray = TypeCast.as(val, PdfArray.class);

            if (valueArray != null && valueArray.size() > 1) {
                String exportValue = TypeCast.as(valueArray.get(0), String.class);
                String displayValue = TypeCast.as(valueArray.get(1), String.class);

                if (displayValue != null) {
                    this.getChoices().add(new ChoicePair(displayValue, exportValue));
                }
            }
        }
    }

    public final int getFirstVisibleChoice() {
        return this.getFirstVisibleChoiceValue();

    }

    /**
     * The read-only check runs before the value is stored.
     */
    public final void setFirstVisibleChoice(int value) {
        this.setFirstVisibleChoiceValue(this.<Integer>throwIfReadOnly(value));
    }

    private int getFirstVisibleChoiceValue() {
        return this.firstVisibleChoice;
    }

    private void setFirstVisibleChoiceValue(int value) {
        this.firstVisibleChoice = value;
    }

    /**
     * Returns the live list, so callers change the selection by editing it directly.
     */
    public final List<Integer> getCurrentSelection() {
        return this.currentSelection;
    }

    /**
     * Stored only as the MULTISELECT flag, with no field of its own.
     */
    public final boolean getAllowMultiSelect() {
        return this.hasFlag(ChoiceFlag.MULTISELECT);
    }

    public final void setAllowMultiSelect(boolean value) {

        this.<Boolean>throwIfReadOnly(value);
        this.setFlag(ChoiceFlag.MULTISELECT, value);
    }

    /**
     * Returns the live list; index-based state elsewhere depends on its order.
     */
    public final List<ChoicePair> getChoices() {
        return this.choices;
    }

    /**
     * Joins the export names of the selected options in selection order, falling back to the
     * display name. An empty selection gives an empty string, and an out-of-range index throws.
     */
    @Override
    public String getValueAsString() {
        StringBuilder sb = new StringBuilder();
        for (int selectedIndex = 0; selectedIndex < getCurrentSelection().size(); selectedIndex++) {
            if (selectedIndex > 0) {
                sb.append("");
            }
            ChoicePair pair = getChoices().get(getCurrentSelection().get(selectedIndex));
            String exportedVal = pair.getExportName() != null ? pair.getExportName() : pair.getDisplayName();

            if (exportedVal != null)
                exportedVal = exportedVal.replace("", STRINGS[3]);

            sb.append(exportedVal);
        }

        return sb.toString();
    }

    @Override
    public String getDefaultValueAsString() {
        return null;
    }

    public final ChoiceWidgetKind getWidgetKind() {
        return widgetKind;
    }

    /**
     * LIST_BOX clears both flags, POPUP_SELECTION sets combo only, and POPUP_SELECTION_WITH_TEXT
     * sets both.
     */
    public final void setWidgetKind(ChoiceWidgetKind newValue) {
        this.<ChoiceWidgetKind>throwIfReadOnly(newValue);

        this.widgetKind = newValue;

        switch (this.widgetKind) {
            case LIST_BOX:
                setFlag(ChoiceFlag.COMBO, false);
                setFlag(ChoiceFlag.EDIT, false);
                break;
            case POPUP_SELECTION:
                setFlag(ChoiceFlag.COMBO, true);
                // and users cannot type into the fields
                setFlag(ChoiceFlag.EDIT, false);
                break;
            case POPUP_SELECTION_WITH_TEXT:
                // and users can type into the field or choose from a list
                setFlag(ChoiceFlag.COMBO, true);
                setFlag(ChoiceFlag.EDIT, true);
                break;
        }


    }

    public final boolean getAutoGenerateBasicAppearance() {
        return this.autoGenerateBasicAppearance;
    }

    public final void setAutoGenerateBasicAppearance(boolean value) {
        this.autoGenerateBasicAppearance = value;
    }

    /**
     * A generic or choice form field may act as parent.
     */
    @Override
    public boolean isValidChildOf(FormElement formElement) {
        return (formElement instanceof GenericFormField || formElement instanceof ChoiceFormField);
    }

    /**
     * Lets other code in the package run the same range check on a given annotation.
     */
    static boolean isValidChoiceIndex(ChoiceWidgetAnnotation annotation, int index) {
        return annotation.isValidChoiceIndex(index);
    }
}
