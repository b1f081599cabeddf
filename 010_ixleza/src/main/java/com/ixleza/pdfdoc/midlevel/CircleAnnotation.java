/*
 * Models a circle or square markup annotation whose subtype follows the drawAsEllipse flag. It
 * also carries an interior color, a border effect and a rectangle offset. The interior color is
 * held either as a Color or as a raw number array, and useICArray picks which one is written: the
 * constructors and setICArray select the array, setIC selects the Color, and reading an array from
 * a file selects the array and sets initializedIC. writeCustomProperty and initializeProperty each
 * handle a few keyed properties themselves and pass every other name to MarkupAnnotation.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;

/// <summary>
/// The CircleAnnotation represents an ellipse or a square on the page.
/// </summary>
@AtalaInternal
public class CircleAnnotation
    extends MarkupAnnotation
{
    /**
     * Stays in step with the annotation subtype only when changed through setDrawAsEllipse, which
     * is why the constructors go through that setter.
     */
    private boolean drawAsEllipse = false;
    /**
     * Defaults to fully transparent black; with alpha 0 the Color branch of writeCustomProperty
     * passes false as the alpha-non-zero argument to writeColorOptional.
     */
    Color ic = new Color(0, 0, 0, 0);

    /**
     * Null until setICArray or a file read supplies numbers; while useICArray is true and this is
     * null, nothing is written for keys[3].
     */
    private double[] icArray;

    private BorderEffect borderEffect = null;
    /**
     * Starts as an empty rectangle, so nothing is written for keys[2] until a non-empty rectangle
     * is set.
     */
    private Rectangle2D.Float rectDiff = new Rectangle2D.Float(0,0,0,0);
    /**
     * Set only by initializeProperty when a numeric array is read, never by the setters.
     */
    private boolean initializedIC;
    private boolean useICArray;
    /**
     * Index 0 is matched when reading, indexes 2 and 3 when writing, and index 1 is the text
     * printed before the offset rectangle.
     */
    private static final String[] keys = { decode(""), decode(""), decode(""), decode("") };

    /**
     * Create a CircleAnnotation.
     * @param rect Bounding rectangle that encloses the ellipse or the square.
     * @param drawAsEllipse Defines whether an ellipse or a square will be rendered.
     */
    protected CircleAnnotation(Rectangle2D.Float rect, boolean drawAsEllipse)
    {
        super();
        setRect(rect);
        setDrawAsEllipse(drawAsEllipse);
        // The array form is selected from the start, so a new annotation writes no interior color
        // until setICArray supplies values or setIC switches to the Color form.
        setUseICArray(true);
    }

    /**
     * Create a square CircleAnnotation.
     * @param rect Bounding rectangle for the square.
     */
    public CircleAnnotation(Rectangle2D.Float rect)
    {
        this(rect, false);
        setUseICArray(true);
    }

    /**
     * Creates a default circle annotation with an empty rectangle.
     */
    public CircleAnnotation()
    {
        // Builds a square with a zero-size rectangle.
        this(new Rectangle2D.Float(0,0,0,0), false);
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
            // Each character is XORed with one of five masks chosen by its index modulo 5, so the
            // masks repeat every five characters; index 7, for example, uses the case-2 mask.
            switch (index % 5)
            {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 111;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

    @Override
    protected boolean writeCustomProperty(String name, Object objectToWrite,
            PropertyDescriptor fieldInfo, HashMap<String, PropertyValue> sharedObjectRegistry,
            XrefEntry reference, PdfDocumentWriter writer)
            throws IOException
    {
        // Returns true when the entry was written here and false to omit it; any other name falls
        // through to the superclass.
        if (name.equals(keys[3]))
        {
            if (getUseICArray())
            {
                // In array mode a missing array means the entry is omitted rather than falling
                // back to the Color.
                if (icArray == null)
                    return false;
                PdfNameWriter.writeName(name, reference, writer);
                PdfNameWriter.writeArray(icArray, reference, writer, fieldInfo);
                return true;
            }
            else
            {
                // Whether the Color is written is decided by writeColorOptional, given whether the
                // color has non-zero alpha, and its result is returned as is.
                return PdfNameWriter.writeColorOptional(name, ic,
                        reference, writer, (ic.getAlpha() != 0), fieldInfo);
            }
        }
        else if (name.equals(keys[2]))
        {
            // Rectangle2D.isEmpty is true when the width or height is zero or less, so such an
            // offset is left out.
            if (rectDiff.isEmpty())
                return false;
            // The text printed is keys[1], not the incoming name, and it goes straight to the
            // underlying writer before the rectangle.
            writer.getWriter().print(keys[1]);
            PdfNameWriter.rectangleFloatWriter(rectDiff, reference, writer, fieldInfo);
            return true;
        }
        return super.writeCustomProperty(name, objectToWrite, fieldInfo, sharedObjectRegistry,
                reference, writer);
    }

    @Override
    protected void initializeProperty(PdfDocument doc, String name,
            PropertyAccessor info, PropertyDescriptor field, PdfObject obj, boolean alreadyRealized,
            PdfDictionary dictionary, XrefEntry reference)
    {
        // Only a value that loads as an Object[] and converts to doubles takes this path; anything
        // else, including a failed conversion, goes to the superclass.
        if (name.equals(keys[0]))
        {
            Object icarray = PdfNameWriter.fromFilePdfObject(doc, obj, alreadyRealized, reference);
            if (icarray instanceof Object[])
            {
                double[] numbers = PdfNameWriter.doubleArrayFromArrayOfPdfNumber(icarray);
                if (numbers != null)
                {
                    // The field is assigned directly, and the array flag and initializedIC are
                    // then set explicitly to mark the value as read from the file.
                    icArray = numbers;
                    setUseICArray(true);
                    initializedIC = true;
                    return;
                }
            }
        }

        super.initializeProperty(doc, name, info, field, obj, alreadyRealized, dictionary, reference);
    }
    
    public final boolean getDrawAsEllipse()
    {
        return drawAsEllipse;
    }

    public final void setDrawAsEllipse(boolean value)
    {
        drawAsEllipse = value;
        // True gives the CIRCLE subtype and false gives SQUARE.
        this.setAnnotSubType(drawAsEllipse ? AnnotationSubtype.CIRCLE : AnnotationSubtype.SQUARE);
    }

    /**
     * Gets the color of the interior area of the annotation
     * or a fully transparent color if no color is specified.
     */
    @PdfProperty(flags = PropertyDescriptor.CUSTOM | PropertyDescriptor.OPTIONAL, version = 1.4)
    public final Color getIC()
    {
        // Returns the stored Color even while useICArray is true, so it may not be what gets
        // written.
        return ic;
    }
    
    public final void setIC(Color value)
    {
        // Switching to the Color form keeps icArray, so a later setUseICArray(true) writes the old
        // array again.
        ic = value;
        setUseICArray(false);
    }

    public final double[] getICArray()
    {
        return icArray;
    }
    
    public final void setICArray(double[] value)
    {
        // Passing null still selects the array form, which then writes nothing.
        icArray = value;
        setUseICArray(true);
    }
    
    public final boolean getUseICArray()
    {
        return useICArray;
    }

    public final void setUseICArray(boolean value)
    {
        useICArray = value;        
    }

    public final boolean getInitializedIC()
    {
        return initializedIC;
    }

    /**
     * Specifies border effect attributes for CIRCLE and SQUARE annotations.
     */
    @PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.5)
    public final BorderEffect getBE()
    {
        return borderEffect;
    }

    public final void setBE(BorderEffect value)
    {
        borderEffect = value;
    }

    /**
     * This is a rectangle offset which can be specified for circle or square annotations.
     */
    @PdfProperty(flags = PropertyDescriptor.CUSTOM | PropertyDescriptor.OPTIONAL, version = 1.5)
    public final Rectangle2D.Float getRD()
    {
        // Returns the live rectangle, so changing it in place changes what is written.
        return rectDiff;
    }

    public final void setRD(Rectangle2D.Float value)
    {
        rectDiff = value;
    }
}
