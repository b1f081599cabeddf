/*
 * Action models a PDF action dictionary: its fixed Type, its action type S, and an optional Next
 * list of further actions. performAction runs the subclass hook llPerformAction, then walks the
 * Next list depth-first. A per-instance flag makes a cycle in that chain stop instead of recursing
 * forever. When a file is read, initializeProperty turns the Next value into an ObjectList of
 * Action objects through loadNextAction, accepting either one dictionary or an array. When
 * writing, writeCustomProperty emits Next as an array of references, and only when the list has
 * entries.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.ObjectList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class Action extends AbstractPdfObject
{
	/**
	 * Backs the S property; setS writes it, and subclasses such as Bead call setS from their
	 * constructor.
	 */
	ActionType _actionType;
	/**
	 * True only while performAction is running on this instance, so re-entering through a Next
	 * cycle returns at once.
	 */
	private boolean _performing;
	/**
	 * Six strings filled by the static block below. They serve as property names compared in
	 * initializeProperty and writeCustomProperty, and as exception message prefixes.
	 */
	private static final String[] STRINGS;

	// The string table is stored encoded and decoded once when the class loads
	static
	{
		// Each slot is filled by one pass of the outer loop. The state starts at -1 and fills slot
		// 0, states 0 to 3 fill slots 1 to 4, and state 4 fills slot 5 and publishes the table to
		// STRINGS.
		String[] table = new String[6];
		String[] target = table;
		int index = 0;
		String encoded = "";
		int state = -1;
		outer: while (true)
		{
			int currentState = state;
			char[] chars = encoded.toCharArray();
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
						// The XOR key depends on the character position modulo 5, so five keys
						// repeat across the string; position 7, for example, uses the case 2 key.
						switch (position % 5)
						{
							case 0:
								key = 79;
								break;
							case 1:
								key = 10;
								break;
							case 2:
								key = 67;
								break;
							case 3:
								key = 19;
								break;
							default:
								key = 43;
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
					// The decoded string is interned, so each table entry is the JVM's canonical
					// instance of that text.
					String decoded = new String(buffer).intern();
					int lastLimit = limit;
					switch (currentState)
					{
						case 0:
							target[index] = decoded;
							target = table;
							index = 2;
							encoded = "";
							state = 1;
							continue outer;
						case 1:
							target[index] = decoded;
							target = table;
							index = 3;
							encoded = "";
							state = 2;
							continue outer;
						case 2:
							target[index] = decoded;
							target = table;
							index = 4;
							encoded = "";
							state = 3;
							continue outer;
						case 3:
							target[index] = decoded;
							target = table;
							index = 5;
							encoded = "";
							state = 4;
							continue outer;
						case 4:
							target[index] = decoded;
							STRINGS = table;
							break outer;
						default:
							target[index] = decoded;
							target = table;
							index = 1;
							encoded = "";
							state = 0;
							continue outer;
					}
				}
				phase = 0;
			}
		}
	}
		
    /**
     * Chained actions run in list order after this action's own hook. Each chained action applies
     * the same guard, so an action already on the current call path is skipped.
     */
    public final void performAction(PdfDocument document)
    {
        if (_performing) // already running, guards against cycles in the Next chain
        {
            return;
        }
        _performing = true;
        try
        {
            llPerformAction(document);
            if (this.getNext() != null)
            {
                for (Object action : this.getNext())
                {
                    // Entries in Next that are not Action objects are ignored rather than
                    // rejected.
                    if (action instanceof Action)
                    {
                        ((Action)action).performAction(document);
                    }
                }
            }
        }
        finally
        {
            // Clearing the flag in finally lets the action run again later, even if the hook or a
            // chained action threw.
            _performing = false;
        }
    }

    /**
     * Does nothing by default; subclasses override it to carry out their specific action.
     */
    protected void llPerformAction(PdfDocument document)
    {
    }

	@Override
	protected void initializeProperty(PdfDocument document, String name,
			PropertyAccessor property, PropertyDescriptor pi, PdfObject obj,
			boolean fileLoad, PdfDictionary dict, XrefEntry xref) 
	{
		if (name.equals(STRINGS[4]))
        {
			AtomicReference<XrefEntry> ref = new AtomicReference<XrefEntry>(xref);
			obj = document.dereferenceFileObjectIfNeeded(obj, ref);
			// A lone dictionary is wrapped in a one-element array, so both allowed forms go
			// through the same loop below.
			if (obj.getType() == ObjectType.DICTIONARY)
			{
				PdfObject[] objects = new PdfObject[1];
				objects[0] = obj;
				obj = new PdfArray(objects);
			}
			if (obj instanceof PdfArray)
        	{
        		PdfArray array = (PdfArray)obj;
                ObjectList nextArray = new ObjectList();
                for (int i = 0; i < array.length(); i++)
                {
                    // loadNextAction throws on any unusable entry, so one bad element aborts the
                    // whole Next load rather than leaving a partial list.
                    nextArray.add(loadNextAction(document, xref, array.get(i)));
                }
                this.setNext(nextArray);
        	}
        	else
        	{
            	// Any value that is neither a dictionary nor an array is rejected, and the message
            	// names the actual PDF type.
            	throw new PdfException(STRINGS[3]
            			+ obj.getType().toString());
        	}
        }
        else
        {
        	super.initializeProperty(document, name, property, pi, obj, fileLoad, dict, xref);
        }
	}

    private Action loadNextAction(PdfDocument document, XrefEntry xref, PdfObject pdfObject)
    {
        AtomicReference<XrefEntry> atomicXref = new AtomicReference<XrefEntry>(xref);
        // After dereferencing, atomicXref.get() passes on whatever entry the dereference left in
        // the reference, rather than the caller's original xref.
        PdfObject oTemp = document.dereferenceFileObjectIfNeeded(pdfObject, atomicXref);
    	if(oTemp.getType() == ObjectType.DICTIONARY)
    	{
            AbstractPdfObject ao = AbstractPdfObject.fromFilePdfDict(document, (PdfDictionary)oTemp, Action.class, atomicXref.get());
            if (ao instanceof Action)
            {
            	return (Action)ao;
            }
            else
            {
        		// The message ends in the class name of the object that was built, or in
        		// STRINGS[1] when fromFilePdfDict returned null.
        		throw new PdfException(STRINGS[0] + ((ao == null) ? STRINGS[1] : ao.getClass().getName()));
            }
    	}
    	else
    	{
    		throw new PdfException(STRINGS[2]
    				+ oTemp.getType().toString());
    	}
    }

    @Override
	protected boolean writeCustomProperty(String name, Object value,
			PropertyDescriptor pi, HashMap<String, PropertyValue> context,
			XrefEntry xref, PdfDocumentWriter writer) throws IOException 
    {
        if (name.equals(STRINGS[5]))
        {
            // A null or empty Next list writes nothing and returns false.
            if ((this.getNext() != null) && (this.getNext().size() != 0))
            {
                PdfNameWriter.writeName(name, xref, writer);
                PdfNameWriter.writeArrayOfReferences(this.getNext(), xref, writer);
                return true;
            }
            else
            {
                return false;
            }
        }
        // Any other property name falls through to the base class writer.
        return super.writeCustomProperty(name, value, pi, context, xref, writer);
    }

	// Type
    @PdfProperty(flags=PropertyDescriptor.NAME)
	public final PdfType getType()
	{
    	// Always reports the action type, whatever S holds.
    	return PdfType.ACTION;
	}

	// S
	@PdfProperty(flags=PropertyDescriptor.OPTIONAL | PropertyDescriptor.NAME)
	public final ActionType getS()
	{
		return _actionType;
	}
	public final void setS(ActionType value)
	{
		_actionType = value;
	}

	// Next
    private ObjectList _next;
	/**
	 * Next is written through writeCustomProperty because of the CUSTOM flag, and is marked for
	 * PDF version 1.2.
	 */
	@PdfProperty(flags=PropertyDescriptor.CUSTOM | PropertyDescriptor.OPTIONAL, version=1.2)
	public final ObjectList getNext()
	{
		return this._next;
	}
	public final void setNext(ObjectList value)
	{
		this._next = value;
	}

}
