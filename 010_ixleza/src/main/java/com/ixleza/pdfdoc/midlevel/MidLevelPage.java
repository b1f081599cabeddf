package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** A page object; its resources are looked up by category and name. */
@AtalaInternal
public class MidLevelPage extends CryptFilterDictionary implements ResourceHolder
{
	private ResourceEntry resources;

	/**
	 * Only the page's own entry; null when the page has none.
	 */
	@PdfProperty(flags = PropertyDescriptor.INHERITABLE)
	public final ResourceEntry getResources()
	{
		return this.resources;
	}

	public final void setResources(ResourceEntry value)
	{
		this.resources = value;
	}

	/**
	 * Null when the page has no resources; otherwise the entry's own lookup decides.
	 */
	public Object getResource(ResourceKey key, String name)
	{
		return this.resources != null ? this.resources.getResource(key, name) : null;
	}

	public Object getResourceClass(ResourceKey key)
	{
		return this.resources != null ? this.resources.getResourceClass(key) : null;
	}
}
