/*
 * Holds the data of one form-field widget: appearance characteristics, field type, highlighting
 * mode, parent, names, field flags, default appearance and style, quadding and a rich value. The
 * rich value is kept either as a string or as a stream, and each setter clears the other when
 * given a non-null value. When a file is read, one key is routed to setStringOrStreamProperty.
 * When writing, keys[0] is emitted here from whichever rich-value form is present.
 * getFieldFullName climbs the chain of FormField parents and prepends each partial name with a
 * period.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * Contains information about a particular widget in a form.
 */
@AtalaInternal
public class WidgetAnnotation extends PdfAnnotation
{
    private AppearanceCharacteristics appearanceCharacteristics; // MK

    private FieldType fieldType; // FT
    
    /**
     * Starts as I, the same value defaultH returns, and the constructor sets it again through
     * setH.
     */
    private HighlightingMode alignment = HighlightingMode.I; // H
    
    /**
     * Only parents that are FormField instances take part in building the full field name.
     */
    private AbstractPdfObject parent;

    private String partialName;

    private String alternateName;
    
    private String mappingName;

    /**
     * Never null: setFf turns null into an empty set.
     */
    private EnumSet<FieldFlag> flags = EnumSet.noneOf(FieldFlag.class);

    private String defaultAppearance;

    private String defaultStyle;

    private Quadding quadding;

    private String richValue;

    private PdfStream richValueStream;

    /**
     * Index 0 is matched on write, index 3 on read, and indexes 1 and 2 name the accessors used by
     * that read.
     */
    private static final String[] keys = {
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    public WidgetAnnotation()
    {
        super();
        this.setAnnotSubType(AnnotationSubtype.WIDGET);
        this.setH(HighlightingMode.I);
    }

    /**
     * Restores a string constant that is stored XOR-masked.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length)
        {
            int mask;
            // Each character's mask is chosen by its index modulo 5, so five masks repeat along
            // the string.
            switch (index % 5)
            {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 70;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument document,
            String uniquePropertyName, PropertyAccessor propertyInfo,
            PropertyDescriptor descriptor, Object propertyValue)
    {
        // The runtime class is used so that accessor lookups see the subclass when one is
        // instantiated.
        Class tClass = this.getClass();
        
        if (uniquePropertyName.equals(keys[3]))
        {
            // The accessors named by keys[2] and keys[1] are found on the runtime class, and
            // setStringOrStreamProperty assigns the loaded value through them and reports whether
            // it did.
            PropertyAccessor protoInfo = PropertyAccessor.fromName(tClass, keys[2]);
            PropertyAccessor parentProtoInfo = PropertyAccessor.fromName(tClass, keys[1]);
            return PdfNameWriter.setStringOrStreamProperty(protoInfo, parentProtoInfo, this, propertyValue);
        }

        return super.initializePropertyFromRealizedObject(document, uniquePropertyName, propertyInfo, descriptor, propertyValue);
    }

    @Override
    protected boolean writeCustomProperty(String name, Object objectToWrite,
            PropertyDescriptor fieldInfo, HashMap<String, PropertyValue> sharedObjectRegistry,
            XrefEntry reference, PdfDocumentWriter writer)
            throws IOException
    {
        if (name.equals(keys[0]))
        {
            // With neither a string nor a stream set, the entry is omitted.
            if ((this.getRV() == null) && (this.getRVStream() == null))
                return false;

            PdfNameWriter.writeName(name, reference, writer);
            if (this.getRVStream() != null)
                writer.getReference(this.getRVStream());

            // The string takes precedence; the stream is written only when the string is null.
            Object objToWrite = this.getRV();
            if (objToWrite == null)
                objToWrite = this.getRVStream();
            PdfNameWriter.writeObject(objToWrite, reference, writer, fieldInfo);
            return true;
        }
        
        return super.writeCustomProperty(name, objectToWrite, fieldInfo, sharedObjectRegistry, reference, writer);
    }
    
    @PdfProperty(flags = PropertyDescriptor.OPTIONAL)
    public final AppearanceCharacteristics getMK()
    {
        return appearanceCharacteristics;
    }

    public final void setMK(AppearanceCharacteristics value)
    {
        appearanceCharacteristics = value;
    }

    @PdfProperty(flags = PropertyDescriptor.NAME | PropertyDescriptor.INHERITABLE)
    public final FieldType getFT()
    {
        return fieldType;
    }

    public final void setFT(FieldType value)
    {
        fieldType = value;
    }

    @PdfProperty(flags = PropertyDescriptor.OPTIONAL | PropertyDescriptor.NAME)
    public final HighlightingMode getH()
    {
        return alignment;
    }
    
    public final void setH(HighlightingMode value)
    {
        alignment = value;
    }
    
    /**
     * Returns the default H value for form field widget annotations.
     * @see #getH
     * @see #setH
     */
    public static HighlightingMode defaultH()
    {
        return HighlightingMode.I;
    }
    
    @Override
    public AbstractPdfObject loadParent()
    {
        // Returns the stored parent without loading anything further.
        return this.getParent();
    }

    @PdfProperty(flags = PropertyDescriptor.REFERENCE | PropertyDescriptor.OPTIONAL)
    public final AbstractPdfObject getParent()
    {
        return parent;
    }
    public final void setParent(AbstractPdfObject value)
    {
        parent = value;
    }

    @PdfProperty(flags = PropertyDescriptor.OPTIONAL)
    public final String getT()
    {
        return partialName;
    }

    public final void setT(String value)
    {
        partialName = value;
    }

    @PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.3)
    public final String getTU()
    {
        return alternateName;
    }

    
    public final void setTU(String value)
    {
        alternateName = value;
    }

    
    @PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.3)
    public final String getTM()
    {
        return mappingName;
    }

    
    public final void setTM(String value)
    {
        mappingName = value;
    }

    @PdfProperty(flags = PropertyDescriptor.OPTIONAL | PropertyDescriptor.INHERITABLE | PropertyDescriptor.NUMBER, elementClass = FieldFlag.class)
    public final EnumSet<FieldFlag> getFf()
    {
        return flags;
    }

    public final void setFf(EnumSet<FieldFlag> value)
    {
        // Null becomes an empty set, so getFf never returns null.
        if (value == null)
            flags = EnumSet.noneOf(FieldFlag.class);
        else
        {
            // The caller's set is copied, not kept; flags outside getLegalFlags() are then
            // removed, so if a subclass leaves out flag X, passing {X, Y} stores {Y}.
            EnumSet<FieldFlag> copy = EnumSet.copyOf(value);
            EnumSet<FieldFlag> invFlags = EnumSet.complementOf(getLegalFlags());
            copy.removeAll(invFlags);
            flags = copy;
        }
    }

    /**
     * Gets the default field flags.
     */
    public static EnumSet<FieldFlag> defaultFf()
    {
        return EnumSet.noneOf(FieldFlag.class);
    }

    protected EnumSet<FieldFlag> getLegalFlags()
    {
        // Subclasses override this to narrow which flags setFf keeps.
        return FieldFlag.all();
    }

    @PdfProperty(flags = PropertyDescriptor.OPTIONAL | PropertyDescriptor.INHERITABLE)
    public final String getDA()
    {
        return defaultAppearance;
    }

    public final void setDA(String value)
    {
        defaultAppearance = value;
    }


    @PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.5)
    public final String getDS()
    {
        return defaultStyle;
    }
    public final void setDS(String value)
    {
        defaultStyle = value;
    }

    @PdfProperty(flags = PropertyDescriptor.OPTIONAL | PropertyDescriptor.NUMBER)
    public final Quadding getQ()
    {
        return quadding;
    }

    public final void setQ(Quadding value)
    {
        quadding = value;
    }

    public static Quadding defaultQ()
    {
        return Quadding.LEFT_JUSTIFIED;
    }

    @PdfProperty(flags = PropertyDescriptor.CUSTOM | PropertyDescriptor.OPTIONAL, version = 1.5)
    public final String getRV()
    {
        return richValue;
    }

    public final void setRV(String value)
    {
        // A non-null string drops any stream; setting null leaves an existing stream in place.
        richValue = value;
        if ((value != null) && (richValueStream != null))
            richValueStream = null;
    }
    public final PdfStream getRVStream()
    {
        return richValueStream;
    }
    
    public final void setRVStream(PdfStream value)
    {
        richValueStream = value;
        // Mirrors setRV: a non-null stream drops the string, and null leaves the string alone.
        if ((value != null) && (richValue != null))
            richValue = null;
    }

    /**
     * Assembles the full field name from the partial names of this field
     * and its parent fields, separated by periods.
     */
    public String getFieldFullName()
    {
        // A widget named "c" whose FormField parent is "b", under a FormField named "a", gives
        // "a.b.c".
        return WidgetAnnotation.buildFullName(this);
    }

    private static String buildFullName(WidgetAnnotation node)
    {
        StringBuilder nameBuilder = new StringBuilder();
        appendFieldName(node, nameBuilder);
        return nameBuilder.toString();
    }

    private static void appendFieldName(WidgetAnnotation node, StringBuilder nameBuilder)
    {
        // A null or empty partial name on the widget adds nothing, but the parents are still
        // walked.
        if (node.getT() != null && node.getT().length() > 0)
        {
            nameBuilder.append(node.getT());
        }
        // The walk stops when the parent does not come back from TypeCast.as as a FormField.
        FormField parentNode = TypeCast.as(node.getParent(), FormField.class);
        if (parentNode != null)
        {
            appendParentName(parentNode, nameBuilder);
        }
    }

    private static void appendParentName(FormField formField, StringBuilder nameBuilder)
    {
        // The period is added before the parent's own name is checked, so a parent with no partial
        // name over a widget named "c" gives ".c".
        if (nameBuilder.length() > 0)
        {
            nameBuilder.insert(0, '.');
        }
        if (formField.getT() != null && formField.getT().length() > 0)
        {
            nameBuilder.insert(0, formField.getT());
        }
        // The recursion continues up the chain until a parent is not a FormField.
        FormField parentNode = TypeCast.as(formField.getParent(), FormField.class);
        if (parentNode != null)
        {
            appendParentName(parentNode, nameBuilder);
        }
    }


}
