package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

import java.util.concurrent.atomic.AtomicReference;

/** A Type0 (composite) font: its descendant CIDFont (the other entries are kept as read). */
@AtalaInternal
public class Type0Font extends CryptFilterDictionary
{
	private PdfArray descendantFonts;

	@PdfProperty
	public final PdfArray getDescendantFonts()
	{
		return this.descendantFonts;
	}

	public final void setDescendantFonts(PdfArray value)
	{
		this.descendantFonts = value;
	}

	/** The descendant fonts load as CIDFont. */
	@Override
	protected void initializeProperty(PdfDocument document, String name, PropertyAccessor property, PropertyDescriptor pi, PdfObject obj,
			boolean fileLoad, PdfDictionary dict, XrefEntry xref)
	{
		// The holder lets the dereference report the entry of the referenced object, which the
		// elements are then loaded against.
		AtomicReference<XrefEntry> entry = new AtomicReference<XrefEntry>(xref);
		PdfObject value = document != null ? document.dereferenceFileObjectIfNeeded(obj, entry) : obj;
		// Only an array (direct or reached through a reference) is converted here; any other value
		// goes to the inherited handling with the original object and entry.
		if (name.equals("DescendantFonts") && value instanceof com.ixleza.pdfdoc.midlevel.PdfArray)
		{
			com.ixleza.pdfdoc.midlevel.PdfArray array = (com.ixleza.pdfdoc.midlevel.PdfArray)value;
			PdfArray fonts = new PdfArray();
			for (int i = 0; i < array.length(); i++)
			{
				// Each element is loaded as a CIDFont, whatever its own Type says.
				fonts.add(fromFilePdfObject(document, array.get(i), CIDFont.class, fileLoad, entry.get()));
			}
			setDescendantFonts(fonts);
			return;
		}
		super.initializeProperty(document, name, property, pi, obj, fileLoad, dict, xref);
	}
}
