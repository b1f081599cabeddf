package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** A resource dictionary: its categories (Font, XObject, …) are its extra entries. */
@AtalaInternal
public class ResourceEntry extends CryptFilterDictionary
{
	/**
	 * Indexed by ResourceKey ordinal, so this order must match that enum.
	 */
	private static final String[] CATEGORY_NAMES = { "Font", "XObject", "ExtGState", "ColorSpace", "Pattern", "Shading", "Properties" };

	/** The dictionary of the category, or null. */
	public Object getResourceClass(ResourceKey key)
	{
		return getExtraEntries().get(CATEGORY_NAMES[key.ordinal()]);
	}

	/** The named resource of the category, or null. */
	public Object getResource(ResourceKey key, String name)
	{
		Object category = getResourceClass(key);
		// A category that is not a dictionary object also yields null.
		return category instanceof AbstractPdfObject ? ((AbstractPdfObject)category).getExtraEntries().get(name) : null;
	}
}
