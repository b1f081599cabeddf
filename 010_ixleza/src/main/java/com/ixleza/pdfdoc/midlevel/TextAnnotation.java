/*
 * Represents a text annotation with an open flag, a name, a state and a state model. Every
 * constructor goes through the no-argument one, which sets the name to a decoded default and the
 * subtype to TEXT, before any contents or title are applied.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class TextAnnotation
    extends MarkupAnnotation
{
    private boolean open;

    private String name;
    
    private String state;
    
    private String stateModel;

    /**
     * Static, so it is set before any constructor copies it into name.
     */
    private static final String defaultName = decode("");

    public TextAnnotation()
    {
        super();
        name = defaultName;
        this.setAnnotSubType(AnnotationSubtype.TEXT);
    }

    public TextAnnotation(String contents, String title)
    {
        // Chaining to this() first makes sure the subtype and default name are set before contents
        // and title are applied.
        this();
        setContents(contents);
        // The title is stored with the inherited setT.
        setT(title);
    }
    
    public TextAnnotation(String contents)
    {
        // Leaves the title null.
        this(contents, null);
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
            // Masks repeat every five characters by index modulo 5, with this class's own values.
            switch (index % 5)
            {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 121;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

    @PdfProperty(flags = PropertyDescriptor.OPTIONAL)
    public final boolean getOpen()
    {
        return open;
    }

    public final void setOpen(boolean value)
    {
        open = value;
    }

    /**
     * Matches the field's default of false.
     */
    public static boolean defaultOpen()
    {
        return false;
    }

    @PdfProperty(flags = PropertyDescriptor.OPTIONAL | PropertyDescriptor.NAME)
    public final String getName()
    {
        return name;
    }

    /**
     * Accepts any string, including null, which replaces the default set in the constructor.
     */
    public final void setName(String value)
    {
        name = value;
    }

    @PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.5)
    public final String getState()
    {
        return state;
    }
    
    /**
     * Stored without checking it against the state model.
     */
    public final void setState(String value)
    {
        state = value;
    }
    
    @PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.5)
    public final String getStateModel()
    {
        return stateModel;
    }
    
    public final void setStateModel(String value)
    {
        stateModel = value;
    }
}
