package com.ixleza.internals.reflection;

/** The <code>as</code> cast: the object as the given type, or null if it is not one. */
public final class TypeCast {

	private TypeCast() {
	}

	/**
	 * isInstance(null) is false, so null gives null for any type.
	 */
	public static <T> T as(Object value, Class<T> type) {
		return type.isInstance(value) ? type.cast(value) : null;
	}
}
