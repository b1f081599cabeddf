/*
 * FormField models a PDF interactive form field dictionary: its type, its names, its flags, its
 * values, its appearance, and its links to a parent and kids. Before the base loader runs,
 * initializeFromFilePdfDict looks up the name-valued entry keyed by STRINGS[3]. It records whether
 * that name equals STRINGS[2], and invalidNullProperty later uses that flag to decide whether a
 * missing STRINGS[1] property counts as invalid. initializePropertyFromRealizedObject stores
 * already-realized objects straight into V and DV for two property names. Everything else is left
 * to the base class, which is driven by the PdfProperty annotations on the accessors below.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.internals.ObjectList;
import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class FormField extends AbstractPdfObject
{
	/**
	 * Set only in initializeFromFilePdfDict; it stays false when the entry is absent or not a
	 * name.
	 */
	private boolean _hasMatchingValue = false;
	/**
	 * The field type starts as NONE rather than null.
	 */
	private FieldType _fieldType = FieldType.NONE;
	/**
	 * Four strings filled by the static block below, indexed as property names and as dictionary
	 * key and value text.
	 */
	private static final String[] STRINGS;

	// The string table is stored encoded and decoded once when the class loads
	static
	{
		String[] table = new String[4];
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
						// The same five-position XOR key cycle as in the other classes, with its
						// own key values.
						switch (position % 5)
						{
							case 0:
								key = 114;
								break;
							case 1:
								key = 111;
								break;
							case 2:
								key = 10;
								break;
							case 3:
								key = 73;
								break;
							default:
								key = 52;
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
					// The state runs -1, 0, 1, 2, filling slots 0 to 3; state 2 publishes the
					// table.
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

	@PdfProperty(flags=PropertyDescriptor.OPTIONAL | PropertyDescriptor.NAME | PropertyDescriptor.NONE_ABSENT | PropertyDescriptor.INHERITABLE)
	public final FieldType getFT()
	{
		return _fieldType;
	}

	public final void setFT(FieldType value)
	{
		_fieldType = value;
	}

	@Override
	protected void initializeFromFilePdfDict(PdfDocument document,
			PdfDictionary dict, boolean fileLoad, XrefEntry xref) 
	{
		// The entry is looked up directly in the raw dictionary, before any property loading, so
		// the flag is computed before the base initialization runs.
		PdfObject obj = dict.getValue().get(new PdfName(STRINGS[3]));
		// TypeCast.as yields null here when there is nothing usable, and that case leaves the flag
		// false.
		PdfObject oTemp = TypeCast.as(obj, PdfObject.class);
		if (oTemp != null)
		{
			// Indirect references are resolved so that a name stored as a separate object is still
			// recognised.
			oTemp = document.dereferenceFileObjectIfNeeded(oTemp, new AtomicReference<XrefEntry>(xref));
			PdfName pdfName = TypeCast.as(oTemp, PdfName.class);
			if (pdfName != null)
			{
				_hasMatchingValue = pdfName.getValue().equals(STRINGS[2]); 
			}
		}

		super.initializeFromFilePdfDict(document, dict, fileLoad, xref);
	}

	@Override
	protected boolean invalidNullProperty(PdfDocument document,
			PdfDictionary dict, String name, PropertyDescriptor pi,
			XrefEntry xref) 
	{
		if (name.equals(STRINGS[1]))
		{
			// When the recorded name matched, a null value for this property is not treated as
			// invalid; otherwise it is.
			return !_hasMatchingValue;
		}
		else 
		{
			return super.invalidNullProperty(document, dict, name, pi, xref);
		}
	}

	@Override
    protected AbstractPdfObject loadParent()
    {
        // Returns the Parent already set on this field, with no further lookup.
        return this.getParent();
    }

	@Override
	protected boolean initializePropertyFromRealizedObject(
			PdfDocument document, String name, PropertyAccessor property,
			PropertyDescriptor pi, Object value) 
	{
		boolean result = false;
		// The realized value is stored as-is, with no conversion. Any name that is not handled
		// here falls through to the base class.
		if (name.equals(""))
		{
			setV(value);
			result = true;
		}
		else if (name.equals(STRINGS[0]))
		{
			setDV(value);
			result = true;
		}

        if (!result)
        {
        	result = super.initializePropertyFromRealizedObject(document, name, property, pi, value);
        }
        return result;
	}

	// Parent
    private AbstractPdfObject _parent = null;
	@PdfProperty(flags=PropertyDescriptor.REFERENCE | PropertyDescriptor.OPTIONAL)
	public final AbstractPdfObject getParent()
	{
		return this._parent;
	}
	public final void setParent(AbstractPdfObject value)
	{
		this._parent = value;
	}

	// Kids
    private ObjectList _kids = null;
	@PdfProperty(flags=PropertyDescriptor.REFERENCE_ARRAY)
	public final ObjectList getKids()
	{
		return this._kids;
	}
	public final void setKids(ObjectList value)
	{
		this._kids = value;
	}

    // T
    private String _partialName = null;
	@PdfProperty(flags=PropertyDescriptor.OPTIONAL)
	public final String getT()
	{
		return this._partialName;
	}
	public final void setT(String value)
	{
		this._partialName = value;
	}

	// TU
    private String _alternateName = null;
	@PdfProperty(flags=PropertyDescriptor.OPTIONAL, version=1.3)
	public final String getTU()
	{
		return this._alternateName;
	}
	public final void setTU(String value)
	{
		this._alternateName = value;
	}

	// TM
    private String _mappingName = null;
	@PdfProperty(flags=PropertyDescriptor.OPTIONAL, version=1.3)
	public final String getTM()
	{
		return this._mappingName;
	}
	public final void setTM(String value)
	{
		this._mappingName = value;
	}

	// Flags
    private EnumSet<FieldFlag> _flags = EnumSet.noneOf(FieldFlag.class);
    protected EnumSet<FieldFlag> getLegalFlags()
    {
        // All field flags are legal here; the method is protected so that subclasses can narrow
        // the set.
        return FieldFlag.all();
    }

	@PdfProperty(flags=PropertyDescriptor.OPTIONAL | PropertyDescriptor.INHERITABLE | PropertyDescriptor.NUMBER, elementClass = FieldFlag.class)
	public final EnumSet<FieldFlag> getFf()
	{
		return this._flags;
	}
	public final void setFf(EnumSet<FieldFlag> value)
	{
		// EnumSet.copyOf copies the set, so later changes to the caller's set do not affect this
		// field. It throws when value is null.
		this._flags = EnumSet.copyOf(value);
	}

	/**
	 * Returns a new empty set on each call, so callers cannot share and mutate a single default.
	 */
	public static EnumSet<FieldFlag> defaultFf()
	{
		return EnumSet.noneOf(FieldFlag.class);
	}

	// V
    private Object _value = null;
	@PdfProperty(flags=PropertyDescriptor.OPTIONAL | PropertyDescriptor.INHERITABLE)
	public final Object getV()
	{
		return this._value;
	}
	public final void setV(Object value)
	{
		this._value = value;
	}

	// DV
    private Object _defaultValue = null;
	@PdfProperty(flags=PropertyDescriptor.OPTIONAL | PropertyDescriptor.INHERITABLE)
	public final Object getDV()
	{
		return this._defaultValue;
	}
	public final void setDV(Object value)
	{
		this._defaultValue = value;
	}

	// AA
    private AdditionalActions _additionalActions = null;
	@PdfProperty(flags=PropertyDescriptor.OPTIONAL,
			version=1.2)
	public final AdditionalActions getAA()
	{
		return this._additionalActions;
	}
	public final void setAA(AdditionalActions value)
	{
		this._additionalActions = value;
	}

	// DA
    private String _defaultAppearance = null;
	@PdfProperty(flags=PropertyDescriptor.OPTIONAL | PropertyDescriptor.INHERITABLE)
	public final String getDA()
	{
		return this._defaultAppearance;
	}
	public final void setDA(String value)
	{
		this._defaultAppearance = value;
	}

	// Q
    private Quadding _justification = null;
	@PdfProperty(flags=PropertyDescriptor.OPTIONAL | PropertyDescriptor.NUMBER)
	public final Quadding getQ()
	{
		return this._justification;
	}
	public final void setQ(Quadding value)
	{
		this._justification = value;
	}

	public static Quadding defaultQ()
	{
		// The default justification is left-justified, while the field itself starts as null.
		return Quadding.LEFT_JUSTIFIED;
	}

	// Opt
    private ObjectList _options = null;
	@PdfProperty(flags=PropertyDescriptor.OPTIONAL | PropertyDescriptor.INHERITABLE, 
			version=1.4)
	public final ObjectList getOpt()
	{
		return this._options;
	}
	public final void setOpt(ObjectList value)
	{
		this._options = value;
	}

	// MaxLen
    private int _maxLength;
	@PdfProperty(flags=PropertyDescriptor.OPTIONAL | PropertyDescriptor.INHERITABLE)
	public final int getMaxLen()
	{
		return this._maxLength;
	}
	public final void setMaxLen(int value)
	{
		this._maxLength = value;
	}
}
