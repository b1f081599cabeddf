package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A dictionary object driven by reflection: every getter marked with
 * {@link PdfProperty} is an entry whose key is the getter's name without
 * "get". Entries of a loaded dictionary that no getter names are kept as
 * extra entries, and written back after the typed ones.
 */
@AtalaInternal
public abstract class AbstractPdfObject extends PdfNameWriter implements Cloneable
{
	/**
	 * Per-class cache. Two threads may build the same list at once; both are built the same way,
	 * so the later put replaces an equal list.
	 */
	private static final ConcurrentHashMap<Class<?>, List<PropertyDescriptor>> descriptors = new ConcurrentHashMap<Class<?>, List<PropertyDescriptor>>();

	/** objects realized from file dictionaries, so that cycles (Parent/Kids) load once */
	private static final Map<PdfDictionary, AbstractPdfObject> realized = Collections.synchronizedMap(new WeakHashMap<PdfDictionary, AbstractPdfObject>());

	/**
	 * Insertion order is kept, so extra entries are written in the order they were read.
	 */
	private LinkedHashMap<String, Object> extraEntries = new LinkedHashMap<String, Object>();
	private boolean delayWriting;

	/** Entries without a typed property, by key. */
	public Map<String, Object> getExtraEntries()
	{
		return this.extraEntries;
	}

	/** While true the writer leaves the object pending. */
	public boolean getDelayWriting()
	{
		return this.delayWriting;
	}

	public void setDelayWriting(boolean value)
	{
		this.delayWriting = value;
	}

	/** Realizes a file dictionary as an object of the class (the same object for the same dictionary). */
	public static AbstractPdfObject fromFilePdfDict(PdfDocument document, PdfDictionary dict, Class<?> type, XrefEntry xref)
	{
		AbstractPdfObject obj = realized.get(dict);
		// A cached object of another type is not reused; a new one replaces it in the map.
		if (type.isInstance(obj))
		{
			return obj;
		}
		try
		{
			// type must be an AbstractPdfObject subclass with a no-argument constructor, which may
			// be private.
			java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			obj = (AbstractPdfObject)ctor.newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new PdfException("Can't create " + type.getName() + ": " + e);
		}
		// Registered before its entries load, so a cycle back to this dictionary (a kid's Parent)
		// finds this object instead of recursing without end.
		realized.put(dict, obj);
		obj.initializeFromFilePdfDict(document, dict, true, xref);
		return obj;
	}

	/**
	 * Loads the typed entries (the inheritable ones last, after the parent),
	 * then keeps the others as extra entries; references among these stay
	 * references.
	 */
	protected void initializeFromFilePdfDict(PdfDocument document, PdfDictionary dict, boolean fileLoad, XrefEntry xref)
	{
		List<PropertyDescriptor> properties = getDescriptors(getClass());
		// Pass 0 loads the entries that are not inheritable, pass 1 the inheritable ones, which
		// alone may fall back to a parent's value.
		for (int pass = 0; pass < 2; pass++)
		{
			for (PropertyDescriptor pd : properties)
			{
				// Properties without a setter are never loaded.
				if (pd.getSetter() == null || pd.hasFlag(PropertyDescriptor.INHERITABLE) != (pass == 1))
				{
					continue;
				}
				String name = pd.getName();
				PropertyAccessor accessor = PropertyAccessor.fromName(getClass(), name);
				PdfObject value = dict.get(name);
				if (value != null)
				{
					initializeProperty(document, name, accessor, pd, value, fileLoad, dict, xref);
				}
				else if (pass == 1 && inheritedValue(name) != null)
				{
					initializePropertyFromRealizedObject(document, name, accessor, pd, inheritedValue(name));
				}
				else if (invalidNullProperty(document, dict, name, pd, xref))
				{
					// A required entry absent from the dictionary and from every parent fails the
					// whole load.
					throw new PdfException("Required entry /" + name + " is missing in " + getClass().getSimpleName());
				}
			}
		}
		for (Map.Entry<PdfName, PdfObject> entry : dict.getValue().entrySet())
		{
			String key = entry.getKey().getValue();
			// A key with a descriptor is never kept here, even when its property has no setter and
			// so was skipped above.
			if (findDescriptor(getClass(), key) == null)
			{
				PdfObject value = entry.getValue();
				// An OBJECT_DEF value is stored as read; other values go through
				// fromFilePdfObject.
				this.extraEntries.put(key, value.getType() == ObjectType.OBJECT_DEF ? value : fromFilePdfObject(document, value, fileLoad, xref));
			}
		}
	}

	private Object inheritedValue(String name)
	{
		// Nearest parent first; the chain ends where loadParent returns null. A parent's typed
		// property is read through its getter, an untyped one from its extra entries.
		for (AbstractPdfObject parent = loadParent(); parent != null; parent = parent.loadParent())
		{
			PropertyDescriptor pd = findDescriptor(parent.getClass(), name);
			Object value = pd != null ? parent.getPropertyValue(pd) : parent.getExtraEntries().get(name);
			if (value != null)
			{
				return value;
			}
		}
		return null;
	}

	/** Converts the file object to the property's type and sets it. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void initializeProperty(PdfDocument document, String name, PropertyAccessor property, PropertyDescriptor pi, PdfObject obj, boolean fileLoad, PdfDictionary dict, XrefEntry xref)
	{
		Class<?> type = getSuggestedType(document, name, property, obj, dict, xref);
		Object value = fromFilePdfObject(document, obj, type, fileLoad, xref);
		if (value instanceof PdfNumber && type.isEnum())
		{
			Object[] constants = type.getEnumConstants();
			int index = ((PdfNumber)value).getIValue();
			// A number picks the constant by ordinal: with constants A, B, C, 1 gives B; an
			// out-of-range number gives null.
			value = index >= 0 && index < constants.length ? constants[index] : null;
		}
		else if (value instanceof PdfNumber && EnumSet.class.isAssignableFrom(type))
		{
			EnumSet set = EnumSet.noneOf((Class<Enum>)pi.getElementClass());
			for (Object e : pi.getElementClass().getEnumConstants())
			{
				// Bit i selects the constant of ordinal i: 5 (binary 101) gives ordinals 0 and 2.
				if ((((PdfNumber)value).getIValue() & (1 << ((Enum)e).ordinal())) != 0)
				{
					set.add(e);
				}
			}
			value = set;
		}
		initializePropertyFromRealizedObject(document, name, property, pi, value);
	}

	/** The class a file value of the property is realized as: the getter's type. */
	protected Class<?> getSuggestedType(PdfDocument document, String name, PropertyAccessor d, PdfObject parent, PdfDictionary dictionary, XrefEntry entry)
	{
		// Subclasses override this to choose a type from the file value; the base needs name to
		// have a descriptor.
		return findDescriptor(getClass(), name).getGetter().getReturnType();
	}

	/** Sets a realized value; false when the property takes no such value. */
	protected boolean initializePropertyFromRealizedObject(PdfDocument document, String name, PropertyAccessor property, PropertyDescriptor pi, Object value)
	{
		if (property == null || pi.getSetter() == null)
		{
			return false;
		}
		Class<?> type = pi.getSetter().getParameterTypes()[0];
		// A null for a primitive setter, or a value of another type, is dropped and the field
		// keeps its value.
		if ((value == null && type.isPrimitive()) || (value != null && !wrap(type).isInstance(value)))
		{
			return false;
		}
		property.setValue(this, value);
		return true;
	}

	private static Class<?> wrap(Class<?> type)
	{
		if (!type.isPrimitive())
		{
			return type;
		}
		// Only int, boolean, double, float and long are mapped; other primitives fall to Object,
		// which accepts any value.
		return type == int.class ? Integer.class : type == boolean.class ? Boolean.class : type == double.class ? Double.class
				: type == float.class ? Float.class : type == long.class ? Long.class : Object.class;
	}

	/** True when a missing entry makes the dictionary invalid: entries that are neither optional, inherited nor lists of kids. */
	protected boolean invalidNullProperty(PdfDocument document, PdfDictionary dict, String name, PropertyDescriptor pi, XrefEntry xref)
	{
		// The default ignores document, dict and xref; subclasses may use them to decide.
		return !pi.hasFlag(PropertyDescriptor.OPTIONAL | PropertyDescriptor.INHERITABLE | PropertyDescriptor.REFERENCE_ARRAY);
	}

	/** The object inheritable entries come from; none by default. */
	protected AbstractPdfObject loadParent()
	{
		return null;
	}

	protected boolean isPropertyCustomStreamed(String name, PropertyDescriptor descriptor)
	{
		return descriptor.hasFlag(PropertyDescriptor.CUSTOM);
	}

	/**
	 * True when an optional entry can be left out: its value is null, an
	 * empty list, or what the class's static default&lt;Name&gt;() returns.
	 */
	protected boolean hasOptionalValue(String propertyName, Object instance, PropertyDescriptor descriptor)
	{
		if (instance == null || (instance instanceof Collection && ((Collection<?>)instance).isEmpty()))
		{
			return true;
		}
		try
		{
			Method defaultMethod = getClass().getMethod("default" + propertyName);
			return Modifier.isStatic(defaultMethod.getModifiers()) && Objects.equals(defaultMethod.invoke(null), instance);
		}
		catch (NoSuchMethodException e)
		{
			return false;
		}
		catch (ReflectiveOperationException e)
		{
			// Also covers an exception thrown inside the default method.
			throw new PdfException(e.toString());
		}
	}

	/** Writes one entry; false when nothing was written. */
	protected boolean writeProperty(String name, Object value, PropertyDescriptor pi, HashMap<String, PropertyValue> context, XrefEntry xref, PdfDocumentWriter writer) throws IOException
	{
		if (isPropertyCustomStreamed(name, pi))
		{
			return writeCustomProperty(name, value, pi, context, xref, writer);
		}
		return writeStandardProperty(name, value, pi, xref, writer);
	}

	/** Writes an entry the object streams itself; the base writes it as any other. */
	protected boolean writeCustomProperty(String name, Object value, PropertyDescriptor pi, HashMap<String, PropertyValue> context, XrefEntry xref, PdfDocumentWriter writer) throws IOException
	{
		return writeStandardProperty(name, value, pi, xref, writer);
	}

	private boolean writeStandardProperty(String name, Object value, PropertyDescriptor pi, XrefEntry xref, PdfDocumentWriter writer) throws IOException
	{
		// With NONE_ABSENT, an enum's first constant stands for absence and is left out.
		if (value == null
				|| (pi.hasFlag(PropertyDescriptor.NONE_ABSENT) && value instanceof Enum && ((Enum<?>)value).ordinal() == 0)
				|| (pi.hasFlag(PropertyDescriptor.OPTIONAL) && hasOptionalValue(name, value, pi)))
		{
			return false;
		}
		// Checked before the name is written, so a version failure leaves no half-written entry.
		writer.conditionallyThrowOnBadVersion(pi.getVersion());
		writeName(name, xref, writer);
		writeObject(value, xref, writer, pi);
		return true;
	}

	/** Writes the entries between the dictionary's brackets, one a line. */
	protected void writeProperties(XrefEntry xref, PdfDocumentWriter writer) throws IOException
	{
		List<PropertyDescriptor> properties = getDescriptors(getClass());
		// All values are read before any is written, so a custom writer can look at the other
		// entries through context.
		HashMap<String, PropertyValue> context = new HashMap<String, PropertyValue>();
		for (PropertyDescriptor pd : properties)
		{
			context.put(pd.getName(), new PropertyValue(getPropertyValue(pd)));
		}
		for (PropertyDescriptor pd : properties)
		{
			if (writeProperty(pd.getName(), context.get(pd.getName()).getValue(), pd, context, xref, writer))
			{
				writer.getWriter().println();
			}
		}
		for (Map.Entry<String, Object> entry : this.extraEntries.entrySet())
		{
			// A typed property always wins over an extra entry of the same key, even when it wrote
			// nothing.
			if (!context.containsKey(entry.getKey()))
			{
				writeName(entry.getKey(), xref, writer);
				writeObject(entry.getValue(), xref, writer, (PropertyDescriptor)null);
				writer.getWriter().println();
			}
		}
	}

	/** Writes the dictionary, inside its own definition when the writer holds a reference for it. */
	@Override
	public void toStream(XrefEntry xref, PdfDocumentWriter writer)
	{
		try
		{
			boolean referenced = writer.hasReference(this);
			if (referenced)
			{
				// A referenced object writes under its own reference, not the one passed in.
				xref = writer.getReference(this);
				writeReferenceDefinitionBegin(this, xref, writer);
			}
			writeDictionary(xref, writer);
			if (referenced)
			{
				writeReferenceDefinitionEnd(this, xref, writer);
			}
		}
		catch (IOException e)
		{
			throw new PdfException("Can't write " + getClass().getSimpleName() + ": " + e.getMessage());
		}
	}

	void writeDictionary(XrefEntry xref, PdfDocumentWriter writer) throws IOException
	{
		IndentedPdfWriter out = writer.getWriter();
		out.print("<<");
		// Indent before the first line break so every entry line is indented; exdent before ">>"
		// to close at the outer level.
		out.indent();
		out.println();
		writeProperties(xref, writer);
		out.exdent();
		out.print(">>");
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object clone()
	{
		try
		{
			AbstractPdfObject copy = (AbstractPdfObject)super.clone();
			// The map is copied so adding or removing entries on the copy leaves the original
			// alone; the values are shared.
			copy.extraEntries = (LinkedHashMap<String, Object>)this.extraEntries.clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private Object getPropertyValue(PropertyDescriptor pd)
	{
		try
		{
			return pd.getGetter().invoke(this);
		}
		catch (ReflectiveOperationException e)
		{
			throw new PdfException("Can't read /" + pd.getName() + ": " + e);
		}
	}

	private static PropertyDescriptor findDescriptor(Class<?> type, String name)
	{
		for (PropertyDescriptor pd : getDescriptors(type))
		{
			if (pd.getName().equals(name))
			{
				return pd;
			}
		}
		return null;
	}

	/** The entries of the class: superclass getters first, each class's in name order. */
	static List<PropertyDescriptor> getDescriptors(Class<?> type)
	{
		List<PropertyDescriptor> result = descriptors.get(type);
		if (result != null)
		{
			return result;
		}
		LinkedHashMap<String, PropertyDescriptor> byName = new LinkedHashMap<String, PropertyDescriptor>();
		// Superclass descriptors come first; a subclass getter of the same name replaces one in
		// place, keeping its position.
		if (type.getSuperclass() != null && AbstractPdfObject.class.isAssignableFrom(type.getSuperclass()))
		{
			for (PropertyDescriptor pd : getDescriptors(type.getSuperclass()))
			{
				byName.put(pd.getName(), pd);
			}
		}
		Method[] methods = type.getDeclaredMethods();
		// getDeclaredMethods gives no fixed order; sorting by name keeps the write order stable.
		Arrays.sort(methods, new Comparator<Method>()
		{
			public int compare(Method a, Method b)
			{
				return a.getName().compareTo(b.getName());
			}
		});
		for (Method getter : methods)
		{
			PdfProperty property = getter.getAnnotation(PdfProperty.class);
			// Only annotated, parameterless get methods count; getFoo names the entry Foo.
			if (property != null && getter.getName().startsWith("get") && getter.getParameterTypes().length == 0)
			{
				String name = getter.getName().substring(3);
				// Lets non-public getters be invoked.
				getter.setAccessible(true);
				byName.put(name, new PropertyDescriptor(name, getter, findSetter(type, name, getter.getReturnType()), property));
			}
		}
		result = Collections.unmodifiableList(new ArrayList<PropertyDescriptor>(byName.values()));
		descriptors.put(type, result);
		return result;
	}

	private static Method findSetter(Class<?> type, String name, Class<?> valueType)
	{
		for (Method m : type.getMethods())
		{
			// The first public setter whose parameter accepts the getter's type; with none the
			// property is read-only and skipped on load.
			if (m.getName().equals("set" + name) && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isAssignableFrom(valueType))
			{
				return m;
			}
		}
		return null;
	}
}
