package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

/**
 * An image XObject: size, bits per component, colour space (a family name,
 * or an array such as Indexed), masks, and the stream's filters.
 */
@AtalaInternal
public class ImageDictionary extends PdfStream
{
	private int width;
	private int height;
	private int bitsPerComponent;
	/**
	 * NONE until a name is loaded or set; loading a colour-space array leaves it NONE.
	 */
	private ColorspaceType colorSpace = ColorspaceType.NONE;
	private PdfArray colorSpaceArray;
	private ImageDictionary mask;
	private ImageDictionary sMask;

	/**
	 * Type and Subtype are fixed: an image dictionary always gives XObject and Image.
	 */
	@PdfProperty(flags = PropertyDescriptor.NAME | PropertyDescriptor.OPTIONAL)
	public final PdfType getType()
	{
		return PdfType.X_OBJECT;
	}

	@PdfProperty(flags = PropertyDescriptor.NAME)
	public final String getSubtype()
	{
		return "Image";
	}

	@PdfProperty
	public final int getWidth()
	{
		return this.width;
	}

	public final void setWidth(int value)
	{
		this.width = value;
	}

	@PdfProperty
	public final int getHeight()
	{
		return this.height;
	}

	public final void setHeight(int value)
	{
		this.height = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final int getBitsPerComponent()
	{
		return this.bitsPerComponent;
	}

	public final void setBitsPerComponent(int value)
	{
		this.bitsPerComponent = value;
	}

	/** 0: none (image masks, JPX) */
	public static int defaultBitsPerComponent()
	{
		return 0;
	}

	/** The colour-space family; written only when no colour-space array is set. */
	@PdfProperty(flags = PropertyDescriptor.CUSTOM | PropertyDescriptor.OPTIONAL | PropertyDescriptor.NAME | PropertyDescriptor.NONE_ABSENT)
	public final ColorspaceType getColorSpace()
	{
		return this.colorSpace;
	}

	public final void setColorSpace(ColorspaceType value)
	{
		this.colorSpace = value;
	}

	/** The colour space as an array (Indexed, ICCBased, …), written as ColorSpace. */
	public final PdfArray getColorSpaceArray()
	{
		return this.colorSpaceArray;
	}

	public final void setColorSpaceArray(PdfArray value)
	{
		this.colorSpaceArray = value;
	}

	@PdfProperty(flags = PropertyDescriptor.REFERENCE | PropertyDescriptor.OPTIONAL, version = 1.3)
	public final ImageDictionary getMask()
	{
		return this.mask;
	}

	public final void setMask(ImageDictionary value)
	{
		this.mask = value;
	}

	@PdfProperty(flags = PropertyDescriptor.REFERENCE | PropertyDescriptor.OPTIONAL, version = 1.4)
	public final ImageDictionary getSMask()
	{
		return this.sMask;
	}

	public final void setSMask(ImageDictionary value)
	{
		this.sMask = value;
	}

	/** A colour-space array loads as the colour-space array. */
	@Override
	protected void initializeProperty(PdfDocument document, String name, PropertyAccessor property, PropertyDescriptor pi, PdfObject obj,
			boolean fileLoad, PdfDictionary dict, XrefEntry xref)
	{
		// A ColorSpace that resolves to an array goes to colorSpaceArray and skips the typed
		// property; a name falls through to the base class and sets colorSpace.
		if (name.equals("ColorSpace"))
		{
			Object value = fromFilePdfObject(document, obj, PdfArray.class, fileLoad, xref);
			if (value instanceof PdfArray)
			{
				setColorSpaceArray((PdfArray)value);
				return;
			}
		}
		super.initializeProperty(document, name, property, pi, obj, fileLoad, dict, xref);
	}

	@Override
	protected boolean writeCustomProperty(String name, Object value, PropertyDescriptor pi, HashMap<String, PropertyValue> context, XrefEntry xref,
			PdfDocumentWriter writer) throws IOException
	{
		// A set colour-space array is written in place of the family name; with no array the base
		// class writes colorSpace.
		if (name.equals("ColorSpace") && this.colorSpaceArray != null)
		{
			writeName(name, xref, writer);
			writeObject(this.colorSpaceArray, xref, writer, (PropertyDescriptor)null);
			return true;
		}
		return super.writeCustomProperty(name, value, pi, context, xref, writer);
	}
}
