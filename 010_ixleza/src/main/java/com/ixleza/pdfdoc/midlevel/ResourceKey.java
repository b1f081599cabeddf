package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The categories of a resource dictionary.
 */
@AtalaInternal
public enum ResourceKey
{
	/**
	 * The order must match ResourceEntry.CATEGORY_NAMES, which is indexed by ordinal.
	 */
	FONT, XOBJECT, EXT_G_STATE, COLOR_SPACE, PATTERN, SHADING, PROPERTIES
}
