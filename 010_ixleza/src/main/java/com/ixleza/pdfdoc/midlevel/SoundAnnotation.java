/*
 * Represents a sound annotation holding a sound stream and an optional name, with the subtype set
 * to SOUND in the constructor. The name starts as null; the static defaultName() exposes a default
 * separately rather than assigning it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class SoundAnnotation
    extends PdfAnnotation
{
    /**
     * The REFERENCE flag on getSound marks this as a property held by reference rather than
     * inline.
     */
    private PdfSoundStream sound;
    /**
     * Null unless setName is called; the constructor does not assign the default.
     */
    private String name;
    private static final String defaultName = decode("");

    public SoundAnnotation()
    {
        super();
        this.setAnnotSubType(AnnotationSubtype.SOUND);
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
            // Cycles five masks by index modulo 5, like the other decoders, with its own mask
            // values.
            switch (index % 5)
            {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 7;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }
    
    @PdfProperty(flags = PropertyDescriptor.REFERENCE)
    public final PdfSoundStream getSound()
    {
        return sound;
    }

    public final void setSound(PdfSoundStream value)
    {
        sound = value;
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

    /**
     * Returns the constant decoded at class load; getName does not fall back to it.
     */
    public static String defaultName()
    {
        return SoundAnnotation.defaultName;
    }
}
