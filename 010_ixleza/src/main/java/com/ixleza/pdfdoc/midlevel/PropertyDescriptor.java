package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.reflect.Method;

/**
 * Metadata of one reflected dictionary entry: its key, getter and the
 * {@link PdfProperty} settings.
 */
@AtalaInternal
public class PropertyDescriptor
{
	/** The value is written as an indirect reference. */
	public static final int REFERENCE = 1;
	/** The object writes the entry itself (writeCustomProperty). */
	public static final int CUSTOM = 2;
	/** The entry may be absent: null or default values are not written. */
	public static final int OPTIONAL = 4;
	/** A string or enum value is written as a name. */
	public static final int NAME = 8;
	/** An enum value named NONE means the entry is absent. */
	public static final int NONE_ABSENT = 16;
	/** The value is inherited from the parent when absent. */
	public static final int INHERITABLE = 32;
	/** The elements of the array are written as indirect references. */
	public static final int REFERENCE_ARRAY = 256;
	/** An enum is written as its ordinal, an EnumSet as its bits. */
	public static final int NUMBER = 512;

	private final String name;
	private final Method getter;
	private final Method setter;
	/**
	 * Unlike the other fields this one is not final, so setFlags can change it after construction,
	 * for instance on a copy.
	 */
	private int flags;
	private final double version;
	private final Class<?> elementClass;

	public PropertyDescriptor(String name, Method getter, Method setter, PdfProperty property)
	{
		this.name = name;
		this.getter = getter;
		this.setter = setter;
		this.flags = property.flags();
		this.version = property.version();
		this.elementClass = property.elementClass();
	}

	/**
	 * A copy whose flags can change without touching the other descriptor. The Method objects are
	 * shared.
	 */
	public PropertyDescriptor(PropertyDescriptor other)
	{
		this.name = other.name;
		this.getter = other.getter;
		this.setter = other.setter;
		this.flags = other.flags;
		this.version = other.version;
		this.elementClass = other.elementClass;
	}

	public final String getName()
	{
		return this.name;
	}

	public final Method getGetter()
	{
		return this.getter;
	}

	/** The setter, or null for an entry that is only written. */
	public final Method getSetter()
	{
		return this.setter;
	}

	public final int getFlags()
	{
		return this.flags;
	}

	public final void setFlags(int value)
	{
		this.flags = value;
	}

	public final boolean hasFlag(int flag)
	{
		// True when any bit of flag is set, so hasFlag(OPTIONAL | NAME) holds if either one is
		// present.
		return (this.flags & flag) != 0;
	}

	public final double getVersion()
	{
		return this.version;
	}

	public final Class<?> getElementClass()
	{
		return this.elementClass;
	}
}
