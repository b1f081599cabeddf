/*
 * Bead is an action whose S is fixed to THREAD at construction. It holds an optional file name F
 * and a bead target that can arrive either as an object or as a numeric index. When a file is
 * read, the custom property is dereferenced: a dictionary becomes the object in B, a number
 * becomes the index, and anything else raises an exception. When writing, the object is preferred
 * and written as a reference; otherwise the index is written if it is non-negative, and otherwise
 * nothing is written.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class Bead extends AbstractBead 
{
    /**
     * The prefix for the exception raised when the custom property has an unsupported PDF type; it
     * is decoded by the static block below.
     */
    private static final String typeErrorPrefix;

	// The message prefix is stored encoded and decoded once when the class loads
	static
	{
		char[] chars = "".toCharArray();
		int length = chars.length;
		int position = 0;
		int limit = length;
		char[] buffer = chars;
		int phase;
		if (length == 1)
		{
			phase = 0;
		}
		else
		{
			phase = 1;
		}
		while (true)
		{
			if (phase == 0)
			{
				char[] work = buffer;
				int slot = position;
				while (true)
				{
					char c = work[slot];
					int key;
					// The key cycles over five values by position modulo 5, matching the scheme
					// used for the string tables of the other action classes.
					switch (position % 5)
					{
						case 0:
							key = 75;
							break;
						case 1:
							key = 94;
							break;
						case 2:
							key = 64;
							break;
						case 3:
							key = 97;
							break;
						default:
							key = 72;
							break;
					}
					work[slot] = (char) (c ^ key);
					position++;
					if (limit != 0)
					{
						break;
					}
					work = buffer;
					slot = limit;
				}
				phase = 1;
				continue;
			}
			if (limit <= position)
			{
				String decoded = new String(buffer).intern();
				int lastLimit = limit;
				typeErrorPrefix = decoded;
				break;
			}
			phase = 0;
		}
	}

	public Bead()
	{
		// Every Bead starts as a THREAD action; setS can still change it later.
		this.setS(ActionType.THREAD);
	}
	
    @Override
	protected void initializeProperty(PdfDocument document, String name,
			PropertyAccessor property, PropertyDescriptor pi, PdfObject obj,
			boolean fileLoad, PdfDictionary dict, XrefEntry xref) 
    {
		if (name.equals(""))
        {
            AtomicReference<XrefEntry> refXref = new AtomicReference<XrefEntry>(xref);
            PdfObject oTemp = document.dereferenceFileObjectIfNeeded(obj, refXref);
           	if (oTemp.getType() == ObjectType.DICTIONARY)
           	{
           		// The dictionary is realized as a generic AbstractPdfObject, using the xref entry
           		// left by the dereference.
           		AbstractPdfObject o = (AbstractPdfObject)PdfNameWriter.fromFilePdfObject(document, oTemp, AbstractPdfObject.class, fileLoad, refXref.get());
                this.setB(o);
           	}
           	else if (oTemp.getType() == ObjectType.NUMBER)
           	{
                // A numeric value is kept as an int index instead of an object; B stays unset.
                this.setBIndex(((PdfNumber)oTemp).getIValue());
           	}
           	else
           	{
           		// Only dictionaries and numbers are accepted here.
           		throw new PdfException(typeErrorPrefix + oTemp.getType().toString());
           	}
        }
        else
        {
        	super.initializeProperty(document, name, property, pi, obj, fileLoad, dict, xref);
        }
	}

	@Override
	protected boolean writeCustomProperty(String name, Object value, PropertyDescriptor pi, HashMap<String, PropertyValue> context, XrefEntry xref, PdfDocumentWriter writer) throws IOException
	{
        if (name.equals(""))
        {
            // When both are present, the object takes precedence over the index.
            if (this.getB() != null)
            {
                PdfNameWriter.writeName(name, xref, writer);
                PdfNameWriter.writeReferencedObject(this.getB(), xref, writer);
                return true;
            }
            else
            {
            	// A negative index, including the initial -1, means there is no index, so the
            	// property is skipped.
            	if (this.getBIndex() < 0)
            	{
            		return false;
            	}
            	return PdfNameWriter.writeNumberOptional(name, this.getBIndex(), xref, writer, true);
            }
        }
        else
        {
        	return super.writeCustomProperty(name, value, pi, context, xref, writer);
        }
	}

	private String _fileName;
	@PdfProperty(flags=PropertyDescriptor.OPTIONAL)
	public final String getF()
	{
		return _fileName;
	}
	public final void setF(String value)
	{
		_fileName = value;
	}

	// B
	private AbstractPdfObject _bead;
	@PdfProperty(flags=PropertyDescriptor.CUSTOM | PropertyDescriptor.OPTIONAL)
	public final AbstractPdfObject getB()
	{
		return _bead;
	}
	public final void setB(AbstractPdfObject value)
	{
		_bead = value;
	}
	
	/**
	 * -1 means no index has been loaded or set; writeCustomProperty skips any negative value.
	 */
	private int _beadIndex = -1;
	public final int getBIndex()
	{
		return _beadIndex;
	}
	public final void setBIndex(int value)
	{
		_beadIndex = value;
	}
}
