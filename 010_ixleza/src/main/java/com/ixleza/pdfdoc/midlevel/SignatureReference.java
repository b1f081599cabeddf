/*
 * Describes a PDF signature reference dictionary, whose type is always SIG_REF, with a transform
 * method and optional transform parameters. When the parameters entry is read, getSuggestedType
 * inspects a name entry of the same dictionary to pick a concrete parameters class.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class SignatureReference extends CryptFilterDictionary {
 
    /**
     * For one property name only, reads a name entry from the dictionary, following a reference if
     * needed, and maps three of its values to the DocMdp, Ur3 or FieldMdp parameter classes. A
     * missing entry or any other value falls back to the base class.
     */
    @Override
    protected Class<?> getSuggestedType(PdfDocument document, String name, PropertyAccessor d,
            PdfObject parent, PdfDictionary dictionary, XrefEntry entry) {
        if (!name.equals(m_strings[2])) {
            return super
                    .getSuggestedType(document, name, d, parent, dictionary, entry);
        } else {
            PdfName subFilter = dictionary.getAndDereference(PdfName.class,
                    document, m_strings[4], entry);
            if (subFilter == null) {
                return super.getSuggestedType(document, name, d, parent,
                        dictionary, entry);
            } else {
                if (m_strings[1].equals(subFilter
                        .getValue())) {
                    return DocMdpTransformParams.class;
                } else if (m_strings[3].equals(subFilter
                        .getValue())) {
                    return Ur3TransformParams.class;
                } else if (m_strings[0].equals(subFilter
                        .getValue())) {
                    return FieldMdpTransformParams.class;
                } else {
                    return super.getSuggestedType(document, name, d,
                            parent, dictionary, entry);
                }
            }

        }
    }

    
    private TransformMethod transformMethod;
    /**
     * Fixed value, so no setter exists; the NAME flag writes it as a PDF name.
     */
    @PdfProperty(flags = PropertyDescriptor.NAME)
    public final PdfType getType() {
        return PdfType.SIG_REF;
    }

    @PdfProperty(flags = PropertyDescriptor.NAME)
    public final TransformMethod getTransformMethod() {
        return transformMethod;
    }

    public final void setTransformMethod(TransformMethod value) {
        transformMethod = value;
    }

    private TransformParams transformParams;
    /**
     * OPTIONAL lets the dictionary be read or written without this entry, in which case the field
     * stays null.
     */
    @PdfProperty(flags = PropertyDescriptor.OPTIONAL)
    public final TransformParams getTransformParams() {
        return transformParams;
    }

    public final void setTransformParams(TransformParams value) {
        transformParams = value;
    }

    private static final String[] m_strings;

    static {
        String[] encoded = { "", "", "", "", "" };
        m_strings = new String[encoded.length];
        for (int x = 0; x < encoded.length; x++) {
            m_strings[x] = decode(encoded[x]);
        }
    }

    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int x = 0; x < chars.length; x++) {
            int key;
            switch (x % 5) {
            case 0:
                key = 26;
                break;
            case 1:
                key = 76;
                break;
            case 2:
                key = 19;
                break;
            case 3:
                key = 48;
                break;
            default:
                key = 124;
                break;
            }
            chars[x] = (char) (chars[x] ^ key);
        }
        return new String(chars).intern();
    }
}
