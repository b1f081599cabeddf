package com.ixleza.internals.reflection;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Reads and writes a bean property (getX/isX, setX) found by its name. */
public class PropertyAccessor {

	private final PropertyDescriptor descriptor;

	private PropertyAccessor(PropertyDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	/** The named property of the type, matched exactly first, then ignoring case; null if none. */
	public static PropertyAccessor fromName(Class<?> type, String name) {
		PropertyDescriptor[] descriptors;
		try {
			descriptors = Introspector.getBeanInfo(type).getPropertyDescriptors();
		} catch (IntrospectionException e) {
			// A failed introspection counts as no such property.
			return null;
		}
		// An exact match always wins over a case-insensitive one.
		for (PropertyDescriptor d : descriptors) {
			if (d.getName().equals(name))
				return new PropertyAccessor(d);
		}
		for (PropertyDescriptor d : descriptors) {
			// Among names that differ only in case, the first in descriptor order wins.
			if (d.getName().equalsIgnoreCase(name))
				return new PropertyAccessor(d);
		}
		return null;
	}

	public Object getValue(Object target) {
		return invoke(descriptor.getReadMethod(), target);
	}

	public void setValue(Object target, Object value) {
		invoke(descriptor.getWriteMethod(), target, value);
	}

	private Object invoke(Method method, Object target, Object... args) {
		// A read-only or write-only property throws here rather than silently doing nothing.
		if (method == null)
			throw new UnsupportedOperationException(descriptor.getName());
		try {
			return method.invoke(target, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			// Unwraps the accessor's own exception so that the cause is the real failure.
			throw new IllegalStateException(e.getCause());
		}
	}
}
