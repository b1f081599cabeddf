package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.PdfException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The resources of one kind that a page or template uses: gives each global
 * resource its local name (the prefix and a number) the first time it is
 * referred to, and makes its mid-level object once per document through
 * the document's resource store.
 */
public abstract class PdfLocalResourceManager<T>
{
	private final ResourceStore<T> globalResourceStore;
	private final LinkedHashMap<String, String> localToGlobal = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, String> globalToLocal = new LinkedHashMap<String, String>();

	protected PdfLocalResourceManager(ResourceStore<T> globalResourceStore)
	{
		if (globalResourceStore == null)
			throw new IllegalArgumentException("globalResourceStore must not be null");
		this.globalResourceStore = globalResourceStore;
	}

	/**
	 * @return the local name of the global resource, given on first use.
	 * @throws PdfException when the document has no such resource.
	 */
	public String localResourceNameForGlobalResource(String globalName, GlobalResources globalResources)
	{
		String localName = globalToLocal.get(globalName);
		if (localName != null)
			return localName;
		// Checked before the store, so an unknown name adds nothing to either map.
		if (!hasResource(globalName, globalResources))
			throw new PdfException("No resource named " + globalName);
		// Another page or template may already have made the object in the shared store; it is
		// reused rather than made again.
		if (!globalResourceStore.containsKey(globalName))
			globalResourceStore.put(globalName, makeMLPdfObjectForGlobalResource(globalName, globalResources));
		// Numbers start at 1. With prefix "F", the first font referred to is F1 and the third is
		// F3.
		localName = getPrefix() + (localToGlobal.size() + 1);
		localToGlobal.put(localName, globalName);
		globalToLocal.put(globalName, localName);
		return localName;
	}

	/**
	 * @return the global names of the resources used, by local name.
	 */
	public Map<String, String> getLocalNames()
	{
		// A read-only view in first-use order, which reflects later additions.
		return Collections.unmodifiableMap(localToGlobal);
	}

	/**
	 * @return the mid-level object of the global resource, made on its first use.
	 */
	public T getMLPdfObject(String globalName)
	{
		// Null for a name that no page or template of the document has referred to yet.
		return globalResourceStore.get(globalName);
	}

	protected abstract T makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources globalResources);

	protected abstract boolean hasResource(String resourceName, GlobalResources globalResources);

	protected abstract String getPrefix();
}
