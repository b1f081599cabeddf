package com.ixleza.pdfdoc.midlevel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/** Maps a member name onto the name of the Java member: exact first, then ignoring case. */
public final class ReflectionUtil {

	private ReflectionUtil() {
	}

	/** The name of the type's public field called name (case ignored if no exact match), else name. */
	public static String fieldName(Class<?> type, String name) {
		Field[] fields = type.getFields();
		for (Field f : fields) {
			if (f.getName().equals(name))
				return name;
		}
		for (Field f : fields) {
			if (f.getName().equalsIgnoreCase(name))
				return f.getName();
		}
		return name;
	}

	/** The name of the type's public method called name with these parameter types (case ignored if no exact match), else name. */
	public static String resolveMethodName(String name, Class<?> type, Class<?>[] parameterTypes) {
		Method[] methods = type.getMethods();
		for (Method m : methods) {
			if (m.getName().equals(name) && Arrays.equals(m.getParameterTypes(), parameterTypes))
				return name;
		}
		for (Method m : methods) {
			if (m.getName().equalsIgnoreCase(name) && Arrays.equals(m.getParameterTypes(), parameterTypes))
				return m.getName();
		}
		return name;
	}
}
