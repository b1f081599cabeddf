package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PageContentRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.midlevel.AppearanceCharacteristics;
import com.ixleza.pdfdoc.midlevel.ChoiceFlag;
import com.ixleza.pdfdoc.midlevel.FieldFlag;
import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.pdfdoc.midlevel.WidgetAnnotation;
import com.ixleza.pdfdoc.midlevel.MidLevelPage;
import com.ixleza.pdfdoc.midlevel.PdfAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A widget annotation that is also a terminal field of the form: field
 * name, field flags (Ff), default text appearance (DA), border and colours.
 */
public abstract class BaseWidgetAnnotation extends BaseAnnotation implements FormElement {

    private String fieldName;
    private FormElement parentField;
    /**
     * One flag set backs both the field flags and the choice flags. A ChoiceFlag and the FieldFlag
     * it maps to are the same entry.
     */
    private final EnumSet<FieldFlag> fieldFlags = EnumSet.noneOf(FieldFlag.class);
    private BorderStyle borderStyle;
    private PdfColor borderColor;
    private PdfColor backgroundColor;
    private PdfColor color;
    private PdfTextAppearance defaultTextAppearance;
    /**
     * Final and created up front, so the getter never returns null; callers add actions to the
     * list it returns.
     */
    private final FieldAdditionalActions additionalActions = new FieldAdditionalActions();
    /**
     * Starts at width 1.0. The field is final, so callers change width and dash in place through
     * getBorder().
     */
    private final PdfLineStyle border = new PdfLineStyle(1.0);

    @AtalaInternal
    public abstract FieldType getFieldType();

    public abstract String getValueAsString();

    public abstract String getDefaultValueAsString();

    public final boolean hasFlag(ChoiceFlag flag) {
        return this.fieldFlags.contains(toFieldFlag(flag));
    }

    public final void setFlag(ChoiceFlag flag, boolean value) {
        setFieldFlag(toFieldFlag(flag), value);
    }

    private static FieldFlag toFieldFlag(ChoiceFlag flag) {
        // MULTISELECT is the only ChoiceFlag whose FieldFlag has another name. Every other
        // ChoiceFlag needs a FieldFlag of the same name, or valueOf throws
        // IllegalArgumentException.
        return flag == ChoiceFlag.MULTISELECT ? FieldFlag.MULTI_SELECT : FieldFlag.valueOf(flag.name());
    }

    private void setFieldFlag(FieldFlag flag, boolean value) {
        if (value) {
            this.fieldFlags.add(flag);
        } else {
            this.fieldFlags.remove(flag);
        }
    }

    public final String getFieldName() {
        return this.fieldName;
    }

    public final void setFieldName(String value) {
        this.fieldName = throwIfReadOnly(value);
    }

    public final FormElement getParentField() {
        return this.parentField;
    }

    public final void setParentField(FormElement parent) {
        this.parentField = parent;
    }

    /**
     * @return no fields: a widget is a leaf of the field tree.
     */
    public final List<FormElement> getChildFields() {
        // The list is immutable; adding to it throws UnsupportedOperationException.
        return Collections.emptyList();
    }

    public final boolean getIsFieldRequired() {
        return this.fieldFlags.contains(FieldFlag.REQUIRED);
    }

    public final void setIsFieldRequired(boolean value) {
        setFieldFlag(FieldFlag.REQUIRED, throwIfReadOnly(value));
    }

    public final boolean getIsFieldReadOnly() {
        return this.fieldFlags.contains(FieldFlag.READ_ONLY);
    }

    public final void setIsFieldReadOnly(boolean value) {
        setFieldFlag(FieldFlag.READ_ONLY, throwIfReadOnly(value));
    }

    public final BorderStyle getBorderStyle() {
        return this.borderStyle;
    }

    public final void setBorderStyle(BorderStyle value) {
        this.borderStyle = throwIfReadOnly(value);
    }

    /**
     * @return the line style of the border: its width and dash pattern.
     */
    public final PdfLineStyle getBorder() {
        return this.border;
    }

    public final PdfColor getBorderColor() {
        return this.borderColor;
    }

    public final void setBorderColor(PdfColor value) {
        this.borderColor = throwIfReadOnly(value);
    }

    public final PdfColor getBackgroundColor() {
        return this.backgroundColor;
    }

    public final void setBackgroundColor(PdfColor value) {
        this.backgroundColor = throwIfReadOnly(value);
    }

    public final PdfColor getColor() {
        return this.color;
    }

    public final void setColor(PdfColor value) {
        this.color = throwIfReadOnly(value);
    }

    public final PdfTextAppearance getDefaultTextAppearance() {
        return this.defaultTextAppearance;
    }

    public final void setDefaultTextAppearance(PdfTextAppearance value) {
        this.defaultTextAppearance = throwIfReadOnly(value);
    }

    public final FieldAdditionalActions getAdditionalActions() {
        return this.additionalActions;
    }

    /**
     * Adds the field entries: FT, T, Ff, DA; the border width (BS), the
     * border and background colours (MK) and the colour (C).
     */
    @AtalaInternal
    @Override
    public void projectProperties(PdfAnnotation destAnnot, PdfPageRenderer renderer, ProjectionContext context) {
        super.projectProperties(destAnnot, renderer, context);
        // Only a WidgetAnnotation destination gets field entries; any other type keeps just the
        // base entries projected above.
        WidgetAnnotation field = TypeCast.as(destAnnot, WidgetAnnotation.class);
        if (field == null) {
            return;
        }
        field.setFT(getFieldType());
        field.setT(getFieldName());
        // This gives a copy, so later flag changes on this widget don't reach the projected
        // annotation. The EnumSet overload of copyOf is used, which also handles an empty set.
        field.setFf(EnumSet.copyOf(this.fieldFlags));

        PageContentRenderer pageRenderer = TypeCast.as(renderer, PageContentRenderer.class);
        // DA needs both a page content renderer and a page from the context. Without either, DA is
        // left unset.
        MidLevelPage page = context != null ? context.getProxy().getPage() : null;
        if (pageRenderer != null && page != null) {
            field.setDA(TextBoxAnnotation.buildDAString(pageRenderer, page, getDefaultTextAppearance(), context.getPageImportResourceInfo()));
        }

        // BS carries only the width (W), taken from the border style; the dash pattern of
        // getBorder() is not written here.
        if (getBorderStyle() != null) {
            Map<String, Object> bs = new LinkedHashMap<String, Object>();
            bs.put("W", getBorderStyle().getWidth());
            field.getExtraEntries().put("BS", bs);
        }
        // MK is made only when one of its colours is set. putColor skips any colour that is not a
        // ResourceColor, so MK may still lack BC or BG.
        if (getBorderColor() != null || getBackgroundColor() != null) {
            AppearanceCharacteristics mk = new AppearanceCharacteristics();
            putColor(mk.getExtraEntries(), "BC", getBorderColor());
            putColor(mk.getExtraEntries(), "BG", getBackgroundColor());
            field.setMK(mk);
        }
        // A null or non-ResourceColor colour writes no C entry.
        putColor(field.getExtraEntries(), "C", getColor());
    }

    /**
     * Only the channel values are written, not the colour space; a gray, RGB or CMYK colour gives
     * an array of 1, 3 or 4 numbers.
     */
    private static void putColor(Map<String, Object> entries, String key, PdfColor color) {
        ResourceColor channels = TypeCast.as(color, ResourceColor.class);
        if (channels != null) {
            // Cloned because getChannels returns the colour's own array; the entry must not share
            // it.
            entries.put(key, channels.getChannels().clone());
        }
    }

    /**
     * Takes the field name (T), the field flags (Ff) and the default text
     * appearance (DA) of a widget read from a document.
     */
    @AtalaInternal
    @Override
    public void initializeFromMLAnnot(PdfGeneratedPage page, GlobalResources global, PdfDocument doc, MidLevelPage mlPage,
            PdfAnnotation mlAnnot, ImportedObjectManager importedObjects) {
        super.initializeFromMLAnnot(page, global, doc, mlPage, mlAnnot, importedObjects);
        // A source that is not a widget gives only the base properties; name, flags and DA stay as
        // they were.
        WidgetAnnotation field = TypeCast.as(mlAnnot, WidgetAnnotation.class);
        if (field == null) {
            return;
        }
        this.fieldName = field.getT();
        // Cleared first so flags set before reading don't survive. A missing Ff leaves the widget
        // with no flags.
        this.fieldFlags.clear();
        if (field.getFf() != null) {
            this.fieldFlags.addAll(field.getFf());
        }
        // A missing DA keeps the current default text appearance.
        if (field.getDA() != null) {
            this.defaultTextAppearance = PdfForm.dAStringToAPdfTextAppearance(doc,
                    page != null ? page.getImportResourceInfo() : null, field.getDA());
        }
    }
}
