/*
 * Reads big-endian integers from an ImageInputStream and stores them in the public fields of an
 * object found by reflection. readType walks the requested names in order, maps each through
 * ReflectionUtil.fieldName, and either reads one integral value or fills an already allocated
 * integral array element by element, so the order of the names decides the order in which bytes
 * are consumed. The typed read overloads return their result through a one-element array and
 * report a short stream with false rather than an exception. Reflection failures become
 * IllegalArgumentException.
 */
package com.ixleza.imaging.colormanagement.support;

import com.ixleza.pdfdoc.midlevel.ReflectionUtil;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.imageio.stream.ImageInputStream;

class BinaryFieldReader {

	// String constants are stored XOR-masked and unmasked when the class loads.
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode("") };

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 64;
				break;
			case 1:
				key = 106;
				break;
			case 2:
				key = 60;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 64;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * All 8 bytes must arrive from a single read call; otherwise the method returns false with
	 * value[0] left at 0. Masking with 0xFFL stops negative bytes from sign-extending, so the
	 * bytes 00 00 00 00 00 00 01 FF give 511.
	 */
	public static boolean read(ImageInputStream stream, long[] value)
			throws IOException {
		byte[] workspace = new byte[8];
		int bytesRead = stream.read(workspace, 0, 8);
		value[0] = 0;
		if (bytesRead != workspace.length)
			return false;
		for (int i = 0; i < workspace.length; ++i) {
			value[0] = (value[0] << 8 | (workspace[i] & 0xFFL));
		}
		return true;
	}

	/**
	 * read() returns each byte as 0..255, so no masking is needed here; the bytes 80 00 00 01 give
	 * a negative int because b1 << 24 sets the sign bit.
	 */
	public static boolean read(ImageInputStream stream, int[] value)
			throws IOException {
		value[0] = 0;
		int b1 = stream.read();
		if (b1 == -1)
			return false;
		int b2 = stream.read();
		if (b2 == -1)
			return false;
		int b3 = stream.read();
		if (b3 == -1)
			return false;
		int b4 = stream.read();
		if (b4 == -1)
			return false;
		value[0] = (b1 << 24 | b2 << 16 | b3 << 8 | b4);
		return true;
	}

	public static boolean read(ImageInputStream stream, char[] value)
			throws IOException {
		value[0] = 0;
		int b1 = stream.read();
		if (b1 == -1)
			return false;
		int b2 = stream.read();
		if (b2 == -1)
			return false;
		value[0] = (char) ((b1 << 8 | b2) & 0xFFFF);
		return true;
	}

	/**
	 * The & 0xFFFF keeps 16 bits and the short cast reads them as signed, so the bytes FF FE give
	 * -2, while the char overload gives 65534 for the same bytes.
	 */
	public static boolean read(ImageInputStream stream, short[] value)
			throws IOException {
		value[0] = 0;
		int b1 = stream.read();
		if (b1 == -1)
			return false;
		int b2 = stream.read();
		if (b2 == -1)
			return false;
		value[0] = (short) ((b1 << 8 | b2) & 0xFFFF);
		return true;
	}

	/**
	 * Writes into element 0 of the one-element array supplied by the caller. A type outside the
	 * five listed ones reads nothing and still returns true.
	 */
	private static boolean readPrimitive(ImageInputStream stream,
			Class<?> fieldType, Object array) throws IOException {
		if (fieldType == byte.class) {
			int b = stream.read();
			if (b < 0)
				return false;

			Array.setByte(array, 0, (byte) b);
		} else if (fieldType == int.class) {
			int[] value = new int[1];
			if (!read(stream, value))
			{
				return false;
			}
			Array.setInt(array, 0, value[0]);
		} else if (fieldType == char.class) {
			char[] value = new char[1];
			if (!read(stream, value))
				return false;
			Array.setChar(array, 0, value[0]);
		} else if (fieldType == short.class) {
			short[] value = new short[1];
			if (!read(stream, value))
				return false;
			Array.setShort(array, 0, value[0]);
		} else if (fieldType == long.class) {
			long[] value = new long[1];
			if (!read(stream, value))
				return false;
			Array.setLong(array, 0, value[0]);
		}

		return true;

	}

	private static boolean isIntegral(Class<?> fieldType)
	{
		return fieldType == byte.class || fieldType == short.class
				|| fieldType == char.class || fieldType == int.class
				|| fieldType == long.class;
	}
	
	private static boolean isArrayType(Class<?> fieldType) {
		return fieldType.isArray();
	}

	/**
	 * Uses the array already stored in the field, so its current length sets how many elements are
	 * read. A non-integral element type returns false before any byte is consumed.
	 */
	private static boolean readArrayField(ImageInputStream stream,
			Class<?> fieldType, Field field, Object profile) throws IOException {
		try {
			Object array = field.get(profile);
			Class<?> elementType = array.getClass().getComponentType();
			if (!isIntegral(elementType)) {
				return false;
			}

			Object value = Array.newInstance(elementType, 1);

			for (int i = 0; i < Array.getLength(array); ++i) {
				if (!readPrimitive(stream, elementType, value)) {
					return false;
				}
				
				Array.set(array, i, Array.get(value, 0));
			}

		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(STRINGS[0] + field.getName());
		}
		return true;
	}

	public static boolean readType(ImageInputStream stream, Object profile,
			String... names) throws IOException {
		Class<?> profileType = profile.getClass();

		for (String name : names) {
			try {
				// getField finds only public fields, including inherited ones, so the mapped name
				// must denote a public field; otherwise the NoSuchFieldException below is turned
				// into an IllegalArgumentException.
				Field field = profileType.getField(ReflectionUtil.fieldName(profileType, name));
				if (field == null) {
					throw new IllegalArgumentException(STRINGS[2] + name);
				}

				Class<?> fieldType = field.getType();
				// A field that is neither integral nor an array is skipped without reading, so the
				// next name continues from the same stream position.
				if (isIntegral(fieldType)) {
					// A one-element array of the primitive type lets readPrimitive use the Array
					// setters; field.set then unboxes that element into the field.
					Object value = Array.newInstance(fieldType, 1);
					if (!readPrimitive(stream, fieldType, value))
						return false;

					field.set(profile, Array.get(value, 0));
				} else if (isArrayType(fieldType)) {
					if (!readArrayField(stream, fieldType, field, profile))
						return false;
				}

			} catch (NoSuchFieldException e) {
				throw new IllegalArgumentException(STRINGS[1] + name);
			} catch (IllegalAccessException e) {
				throw new IllegalArgumentException(STRINGS[3] + name);
			}
		}
		return true;
	}
}
