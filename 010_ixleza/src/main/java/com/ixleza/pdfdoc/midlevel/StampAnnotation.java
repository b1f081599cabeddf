/*
 * Represents a stamp annotation with the subtype set to STAMP and a name that the constructors
 * set. hasOptionalValue intercepts one property and reports it present only when the name matches
 * a given key, passing every other property to the superclass.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class StampAnnotation
    extends MarkupAnnotation
{
    private static final String kind = decode("");

    /**
     * Static fields are initialized before any instance initializer, so keys is filled even though
     * it is declared below; the constructor then overwrites this value.
     */
    String name = keys[1];

    private static final String[] keys = { decode(""), decode(""), decode(""), decode("") };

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
            // Masks cycle by index modulo 5, with this class's own five values.
            switch (index % 5)
            {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 84;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

    @Override
    protected boolean hasOptionalValue(String propertyName,
            Object instance, PropertyDescriptor descriptor)
    {
        // For the property named by keys[2], presence depends only on whether name equals keys[3];
        // a null name would throw here.
        if (propertyName.equals(keys[2]))
        {
            return name.equals(keys[3]);
        }

        return super.hasOptionalValue(propertyName, instance,
                descriptor);
    }

    public StampAnnotation()
    {
        // The default name comes from keys[0], wrapped so both constructors share one path.
        this(WritablePdfName.fromString(keys[0]));
    }

    public StampAnnotation(WritablePdfName name)
    {
        super();
        // Only the plain name string is kept; a null argument throws before the subtype is set.
        this.name = name.getName();
        this.setAnnotSubType(AnnotationSubtype.STAMP);
    }


    @PdfProperty(flags = PropertyDescriptor.OPTIONAL | PropertyDescriptor.NAME)
    public final String getName()
    {
        return name;
    }

    public final void setName(String value)
    {
        name = value;
    }

}
