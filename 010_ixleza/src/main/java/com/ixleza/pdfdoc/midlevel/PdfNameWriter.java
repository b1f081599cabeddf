package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;

/**
 * Base of the objects that write themselves in PDF syntax, and the writers of
 * the values they hold: names, numbers, strings, arrays, dictionaries and
 * references. Also turns parsed file objects into the values the typed
 * objects hold.
 */
@AtalaInternal
public abstract class PdfNameWriter implements PdfWritable
{
	private static final PdfNumberFormat NUMBER_FORMAT = new PdfNumberFormat();

	/**
	 * '#' is listed so a literal # is escaped as #23 and cannot be read as the start of an escape.
	 */
	private static final String NAME_DELIMITERS = "()<>[]{}/%#";

	public abstract void toStream(XrefEntry xref, PdfDocumentWriter writer);

	/** Writes the name with its slash, bytes outside the regular characters as #xx, and a space. */
	public static void writeName(String name, XrefEntry xref, PdfDocumentWriter writer) throws IOException
	{
		writer.getWriter().print(escapeName(name) + " ");
	}

	static String escapeName(String name)
	{
		StringBuilder sb = new StringBuilder("/");
		// Works on UTF-8 bytes with upper-case hex digits. "A B" becomes "/A#20B" and "é" becomes
		// "/#C3#A9".
		for (byte b : name.getBytes(StandardCharsets.UTF_8))
		{
			int c = b & 0xff;
			if (c < 0x21 || c > 0x7e || NAME_DELIMITERS.indexOf(c) >= 0)
			{
				sb.append('#').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
			}
			else
			{
				sb.append((char)c);
			}
		}
		return sb.toString();
	}

	/** Writes "id gen R" for the object, giving it a reference if it has none yet. */
	public static void writeReferencedObject(Object obj, XrefEntry xref, PdfDocumentWriter writer) throws IOException
	{
		if (obj == null)
		{
			writer.getWriter().print("null");
			return;
		}
		XrefEntry reference = writer.getReference(obj);
		writer.getWriter().print(reference.getID() + " " + reference.getGeneration() + " R");
	}

	/** Records the object's offset and opens its definition "id gen obj". */
	public static void writeReferenceDefinitionBegin(Object obj, XrefEntry xref, PdfDocumentWriter writer) throws IOException
	{
		// Runs before the header is printed, so the position it records is where "id gen obj"
		// begins.
		writer.beginWritingReferenceableObject(obj);
		writer.getWriter().print(xref.getID() + " " + xref.getGeneration() + " obj");
		writer.getWriter().println();
	}

	public static void writeReferenceDefinitionEnd(Object obj, XrefEntry xref, PdfDocumentWriter writer) throws IOException
	{
		writer.getWriter().println();
		writer.getWriter().print("endobj");
		writer.getWriter().println();
	}

	public static boolean writeNumberOptional(String name, int value, XrefEntry xref, PdfDocumentWriter writer, boolean write) throws IOException
	{
		// With write false nothing is printed and false is returned.
		if (!write)
		{
			return false;
		}
		writeName(name, xref, writer);
		intWriter(value, xref, writer, NUMBER_FORMAT);
		return true;
	}

	public static void intWriter(int value, XrefEntry xref, PdfDocumentWriter writer, PdfNumberFormat format) throws IOException
	{
		writer.getWriter().print(format.format(value));
	}

	public static void writeArrayOfReferences(Collection<?> objects, XrefEntry xref, PdfDocumentWriter writer) throws IOException
	{
		writer.getWriter().print("[");
		String separator = "";
		for (Object obj : objects)
		{
			writer.getWriter().print(separator);
			writeReferencedObject(obj, xref, writer);
			separator = " ";
		}
		writer.getWriter().print("]");
	}

	public static void writeArray(double[] values, XrefEntry xref, PdfDocumentWriter writer, PropertyDescriptor descriptor) throws IOException
	{
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < values.length; i++)
		{
			// Items are separated by single spaces; an empty array gives "[]".
			sb.append(i == 0 ? "" : " ").append(NUMBER_FORMAT.format(values[i]));
		}
		writer.getWriter().print(sb.append(']').toString());
	}

	/** Writes the colour as an RGB array of 0..1 components. */
	public static boolean writeColorOptional(String name, Color color, XrefEntry xref, PdfDocumentWriter writer, boolean write, PropertyDescriptor descriptor) throws IOException
	{
		if (!write)
		{
			return false;
		}
		writeName(name, xref, writer);
		// Components 0..255 become 0..1, so 255 gives 1 and 51 gives 0.2. Alpha is not written.
		writeArray(new double[] { color.getRed() / 255.0, color.getGreen() / 255.0, color.getBlue() / 255.0 }, xref, writer, descriptor);
		return true;
	}

	/** Writes the rectangle as [llx lly urx ury]. */
	public static void rectangleFloatWriter(Rectangle2D.Float rect, XrefEntry xref, PdfDocumentWriter writer, PropertyDescriptor descriptor) throws IOException
	{
		// x=10 y=20 width=100 height=50 gives [10 20 110 70].
		writeArray(new double[] { rect.x, rect.y, rect.x + rect.width, rect.y + rect.height }, xref, writer, descriptor);
	}

	/** The bits of the set: each constant stands for the bit of its ordinal. */
	public static <E extends Enum<E>> int valueOf(EnumSet<E> set)
	{
		// Ordinals 0 and 2 give 5. An int shift uses only the low five bits, so ordinal 32 sets
		// bit 0 again.
		int value = 0;
		for (E e : set)
		{
			value |= 1 << e.ordinal();
		}
		return value;
	}

	/**
	 * Writes an object pending in the writer: a writable object writes its
	 * own definition, any other value is wrapped in one.
	 */
	public static void writeObject(Object obj, XrefEntry xref, PdfDocumentWriter writer, WriteContext context) throws IOException
	{
		// When the context's visit returns false, nothing is written.
		if (!context.visit(obj))
		{
			return;
		}
		if (obj instanceof PdfWritable)
		{
			((PdfWritable)obj).toStream(xref, writer);
			return;
		}
		writeReferenceDefinitionBegin(obj, xref, writer);
		writeValue(obj, xref, writer, null);
		writeReferenceDefinitionEnd(obj, xref, writer);
	}

	/**
	 * Writes a value: by reference when the descriptor asks for it, the value
	 * is a stream or already has a reference; otherwise in place.
	 *
	 * @param descriptor the settings of the entry, or null
	 */
	public static void writeObject(Object obj, XrefEntry xref, PdfDocumentWriter writer, PropertyDescriptor descriptor) throws IOException
	{
		// Null, numbers, booleans, enums and enum sets are always written in place, even when the
		// descriptor asks for a reference.
		boolean simple = obj == null || obj instanceof Number || obj instanceof Boolean || obj instanceof Enum || obj instanceof EnumSet;
		// Streams always go by reference, as PDF requires streams to be indirect objects. Anything
		// the writer already has a reference for is written as that reference.
		if (!simple && ((descriptor != null && descriptor.hasFlag(PropertyDescriptor.REFERENCE))
				|| obj instanceof PdfStream || writer.hasReference(obj)))
		{
			writeReferencedObject(obj, xref, writer);
			return;
		}
		writeValue(obj, xref, writer, descriptor);
	}

	/** Writes a value in place, also one that has a reference of its own (its definition). */
	private static void writeValue(Object obj, XrefEntry xref, PdfDocumentWriter writer, PropertyDescriptor descriptor) throws IOException
	{
		// Order matters. Writable objects are tested before Collection and Map, so one that is
		// also either writes itself. Double and Float are tested before Number, so fractions are
		// not cut off by longValue.
		IndentedPdfWriter out = writer.getWriter();
		if (obj == null)
		{
			out.print("null");
		}
		else if (obj instanceof PdfWritable)
		{
			((PdfWritable)obj).toStream(xref, writer);
		}
		else if (obj instanceof String)
		{
			// Only a descriptor with NAME makes a string a name. Otherwise, and with no
			// descriptor, it is written as a PDF string.
			if (descriptor != null && descriptor.hasFlag(PropertyDescriptor.NAME))
			{
				out.print(escapeName((String)obj));
			}
			else
			{
				PdfStringEncoder.fromText((String)obj).toStream(xref, writer);
			}
		}
		else if (obj instanceof EnumSet)
		{
			out.print(NUMBER_FORMAT.format(valueOf((EnumSet)obj)));
		}
		else if (obj instanceof Enum)
		{
			// With NUMBER the ordinal is written. Otherwise toString() is written as a name, which
			// enumFromName also matches when reading.
			out.print(descriptor != null && descriptor.hasFlag(PropertyDescriptor.NUMBER)
					? NUMBER_FORMAT.format(((Enum<?>)obj).ordinal()) : escapeName(obj.toString()));
		}
		else if (obj instanceof Boolean)
		{
			out.print(obj.toString());
		}
		else if (obj instanceof Double || obj instanceof Float)
		{
			out.print(NUMBER_FORMAT.format(((Number)obj).doubleValue()));
		}
		else if (obj instanceof Number)
		{
			// Every other Number subclass is written as its long value.
			out.print(NUMBER_FORMAT.format(((Number)obj).longValue()));
		}
		else if (obj instanceof double[])
		{
			writeArray((double[])obj, xref, writer, descriptor);
		}
		else if (obj instanceof Rectangle2D.Float)
		{
			rectangleFloatWriter((Rectangle2D.Float)obj, xref, writer, descriptor);
		}
		else if (obj instanceof Color)
		{
			Color c = (Color)obj;
			writeArray(new double[] { c.getRed() / 255.0, c.getGreen() / 255.0, c.getBlue() / 255.0 }, xref, writer, descriptor);
		}
		else if (obj instanceof DateTime)
		{
			// Dates are written as a PDF date text string.
			PdfStringEncoder.fromText(PdfStringEncoder.toPdfDate((DateTime)obj)).toStream(xref, writer);
		}
		else if (obj instanceof byte[])
		{
			PdfStringEncoder s = new PdfStringEncoder();
			s.setData((byte[])obj);
			s.toStream(xref, writer);
		}
		else if (obj instanceof Object[])
		{
			writeElements(Arrays.asList((Object[])obj), xref, writer, descriptor);
		}
		else if (obj instanceof Collection)
		{
			writeElements((Collection<?>)obj, xref, writer, descriptor);
		}
		else if (obj instanceof Map)
		{
			out.print("<<");
			for (Map.Entry<?, ?> e : ((Map<?, ?>)obj).entrySet())
			{
				Object key = e.getKey();
				// A PdfName key uses its value, so it gets exactly one slash; other keys use
				// toString(). writeName adds the space before the value.
				writeName(key instanceof PdfName ? ((PdfName)key).getValue() : key.toString(), xref, writer);
				// Values get no descriptor, so a String value is always a PDF string, never a
				// name.
				writeObject(e.getValue(), xref, writer, (PropertyDescriptor)null);
			}
			out.print(">>");
		}
		else if (obj instanceof PdfObject)
		{
			writeFileObject((PdfObject)obj, xref, writer);
		}
		else
		{
			// Reached for every type not listed above.
			throw new PdfException("No PDF form for " + obj.getClass().getName());
		}
	}

	private static void writeElements(Collection<?> elements, XrefEntry xref, PdfDocumentWriter writer, PropertyDescriptor descriptor) throws IOException
	{
		// With REFERENCE_ARRAY every element is written as a reference, or null. Without it each
		// element gets no descriptor, so the array's flags never reach its items.
		boolean references = descriptor != null && descriptor.hasFlag(PropertyDescriptor.REFERENCE_ARRAY);
		writer.getWriter().print("[");
		String separator = "";
		for (Object element : elements)
		{
			writer.getWriter().print(separator);
			if (references)
			{
				writeReferencedObject(element, xref, writer);
			}
			else
			{
				writeObject(element, xref, writer, (PropertyDescriptor)null);
			}
			separator = " ";
		}
		writer.getWriter().print("]");
	}

	/** Writes a parsed object as it was read; references keep their numbers. */
	private static void writeFileObject(PdfObject obj, XrefEntry xref, PdfDocumentWriter writer) throws IOException
	{
		IndentedPdfWriter out = writer.getWriter();
		switch (obj.getType())
		{
		case NUMBER:
			PdfNumber n = (PdfNumber)obj;
			// Whole values print as integers: 3.0 as 3, 2.5 as 2.5.
			out.print(n.getDValue() == n.getIValue() ? NUMBER_FORMAT.format(n.getIValue()) : NUMBER_FORMAT.format(n.getDValue()));
			break;
		case NAME:
			out.print(escapeName(((PdfName)obj).getValue()));
			break;
		case BOOLEAN:
			out.print(Boolean.toString(((PdfBoolean)obj).getValue()));
			break;
		case STRING:
		case BINARY_DATA:
			// Literal and hex strings are both re-encoded from their bytes, so the form they were
			// read in is not kept.
			PdfStringEncoder s = new PdfStringEncoder();
			s.setData(obj instanceof PdfHexString ? ((PdfHexString)obj).getData() : ((PdfLiteralString)obj).getData());
			s.toStream(xref, writer);
			break;
		case ARRAY:
			PdfArray array = (PdfArray)obj;
			// Copied to Object[] so it goes through the array branch. The items stay PdfObjects
			// and come back here one by one.
			Object[] items = new Object[array.length()];
			for (int i = 0; i < items.length; i++)
			{
				items[i] = array.get(i);
			}
			writeObject(items, xref, writer, (PropertyDescriptor)null);
			break;
		case DICTIONARY:
			writeObject(((PdfDictionary)obj).getValue(), xref, writer, (PropertyDescriptor)null);
			break;
		case OBJECT_DEF:
			ObjectDefinition definition = (ObjectDefinition)obj;
			out.print(definition.getId() + " " + definition.getGeneration() + " R");
			break;
		default:
			// Every other kind, such as a mark, is written as null.
			out.print("null");
			break;
		}
	}

	public static Object fromFilePdfObject(PdfDocument document, PdfObject obj, boolean fileLoad, XrefEntry xref)
	{
		return fromFilePdfObject(document, obj, Object.class, fileLoad, xref);
	}

	/**
	 * Turns a parsed object into a value of the given class: numbers,
	 * booleans, strings, dates, enums (by PDF name), arrays, rectangles,
	 * colours and typed dictionaries. For Object the value keeps a writable
	 * form: names become WritablePdfName, dictionaries CryptFilterDictionary, arrays
	 * Object[], strings String.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object fromFilePdfObject(PdfDocument document, PdfObject obj, Class<?> type, boolean fileLoad, XrefEntry xref)
	{
		// Held in a reference so dereferencing can hand back the entry of the resolved object.
		// Nested values below are read with entry.get().
		AtomicReference<XrefEntry> entry = new AtomicReference<XrefEntry>(xref);
		if (document != null)
		{
			obj = document.dereferenceFileObjectIfNeeded(obj, entry);
		}
		else if (obj instanceof ObjectDefinition)
		{
			// Without a document, an indirect object is resolved from its definition alone.
			obj = ((ObjectDefinition)obj).getObject(null);
		}
		if (obj == null)
		{
			return null;
		}
		switch (obj.getType())
		{
		case NUMBER:
			PdfNumber n = (PdfNumber)obj;
			if (type == int.class || type == Integer.class)
				return n.getIValue();
			if (type == long.class || type == Long.class)
				return (long)n.getDValue();
			if (type == double.class || type == Double.class)
				return n.getDValue();
			if (type == float.class || type == Float.class)
				return (float)n.getDValue();
			// Any other requested type gets the PdfNumber itself.
			return n;
		case BOOLEAN:
			return ((PdfBoolean)obj).getValue();
		case NAME:
			String name = ((PdfName)obj).getValue();
			// An enum name with no matching constant gives null.
			if (type.isEnum())
				return enumFromName((Class<Enum>)type, name);
			if (type == String.class)
				return name;
			return WritablePdfName.fromString(name);
		case STRING:
		case BINARY_DATA:
			byte[] data = obj instanceof PdfHexString ? ((PdfHexString)obj).getData() : ((PdfLiteralString)obj).getData();
			// Only text requests decode the bytes; byte[] and PdfStringEncoder keep them raw.
			if (type == byte[].class)
				return data;
			if (type == PdfStringEncoder.class)
			{
				PdfStringEncoder s = new PdfStringEncoder();
				s.setData(data);
				return s;
			}
			String text = PdfStringEncoder.toText(data);
			if (type == DateTime.class)
				return PdfStringEncoder.fromPdfDate(text);
			return text;
		case ARRAY:
			PdfArray array = (PdfArray)obj;
			// These need every item to be a number; otherwise the result is null.
			if (type == double[].class || type == Rectangle2D.Float.class || type == Color.class)
			{
				Object[] items = new Object[array.length()];
				for (int i = 0; i < items.length; i++)
					items[i] = fromFilePdfObject(document, array.get(i), Object.class, fileLoad, entry.get());
				double[] numbers = doubleArrayFromArrayOfPdfNumber(items);
				if (numbers == null || type == double[].class)
					return numbers;
				if (type == Color.class)
					return numbers.length == 3 ? new Color((float)numbers[0], (float)numbers[1], (float)numbers[2]) : null;
				// Corners may come in either order: [110 70 10 20] gives x=10 y=20 width=100
				// height=50. A count other than 4 gives null.
				return numbers.length == 4 ? new Rectangle2D.Float((float)Math.min(numbers[0], numbers[2]), (float)Math.min(numbers[1], numbers[3]),
						(float)Math.abs(numbers[2] - numbers[0]), (float)Math.abs(numbers[3] - numbers[1])) : null;
			}
			Object[] items = new Object[array.length()];
			for (int i = 0; i < items.length; i++)
				items[i] = fromFilePdfObject(document, array.get(i), Object.class, fileLoad, entry.get());
			// A concrete collection class is built through its no-argument constructor and filled.
			// An interface such as List gets the Object[].
			if (Collection.class.isAssignableFrom(type) && !type.isInterface())
			{
				try
				{
					Collection list = (Collection)type.getDeclaredConstructor().newInstance();
					list.addAll(Arrays.asList(items));
					return list;
				}
				catch (ReflectiveOperationException e)
				{
					throw new PdfException(e.toString());
				}
			}
			return items;
		case DICTIONARY:
			PdfDictionary dict = (PdfDictionary)obj;
			// A type outside the typed objects, or the base class itself, falls back by whether
			// the dictionary is a stream.
			if (!AbstractPdfObject.class.isAssignableFrom(type) || type == AbstractPdfObject.class)
				type = dict.getIsStream() ? PdfStream.class : CryptFilterDictionary.class;
			return AbstractPdfObject.fromFilePdfDict(document, dict, type, entry.get());
		default:
			return null;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object enumFromName(Class<Enum> type, String name)
	{
		for (Enum e : type.getEnumConstants())
		{
			// Each constant is tried in declaration order against toString() and name(). The first
			// match wins; none gives null.
			if (e.toString().equals(name) || e.name().equals(name))
			{
				return e;
			}
		}
		return null;
	}

	/** The numbers of an Object[] of PdfNumber; null when it is not one. */
	public static double[] doubleArrayFromArrayOfPdfNumber(Object array)
	{
		if (!(array instanceof Object[]))
		{
			return null;
		}
		Object[] items = (Object[])array;
		// An empty array gives an empty double[], not null.
		double[] numbers = new double[items.length];
		for (int i = 0; i < items.length; i++)
		{
			if (!(items[i] instanceof PdfNumber))
			{
				return null;
			}
			numbers[i] = ((PdfNumber)items[i]).getDValue();
		}
		return numbers;
	}

	/** Sets a text value through the string property, a stream through the stream property. */
	public static boolean setStringOrStreamProperty(PropertyAccessor stringProperty, PropertyAccessor streamProperty, Object target, Object value)
	{
		if (value instanceof String)
		{
			stringProperty.setValue(target, value);
			return true;
		}
		if (value instanceof PdfStream)
		{
			streamProperty.setValue(target, value);
			return true;
		}
		// Null and every other type leave both properties unset.
		return false;
	}
}
