package com.ixleza.pdfdoc.generating.resourcehandling;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The resources of one kind in a document, by global name. Resources added
 * without a name get a generated one: the manager's prefix and the first
 * free number.
 */
public abstract class PdfResourceManager<T extends PdfResource>
{
	private final LinkedHashMap<String, T> resources = new LinkedHashMap<String, T>();
	private final String namePrefix;
	/**
	 * Only grows, so a generated number is never given twice, even after a remove.
	 */
	private int nameCounter = 0;

	protected PdfResourceManager(String namePrefix)
	{
		this.namePrefix = namePrefix;
	}

	public boolean contains(String name)
	{
		return resources.containsKey(name);
	}

	/**
	 * @return the resource of the name, or null.
	 */
	public T get(String name)
	{
		return resources.get(name);
	}

	/**
	 * Adds the resource under a generated name.
	 *
	 * @return the global name of the resource.
	 */
	public String add(T resource)
	{
		String name;
		do
		{
			// Names already taken are skipped. With prefix "Font" and "Font1" added by name, the
			// first generated name is "Font2".
			name = namePrefix + (++nameCounter);
		}
		while (contains(name));
		add(name, resource);
		return name;
	}

	/**
	 * Adds the resource under the given name.
	 *
	 * @throws IllegalArgumentException when the name is taken or the resource is null.
	 */
	public void add(String name, T resource)
	{
		if (name == null || resource == null)
			throw new IllegalArgumentException("name and resource must not be null");
		// A name is never silently replaced; removing it first is the way to swap a resource.
		if (contains(name))
			throw new IllegalArgumentException("a resource named " + name + " exists");
		resources.put(name, resource);
	}

	/**
	 * Removes and disposes of the resource of the name, if any.
	 */
	public void remove(String name)
	{
		T resource = resources.remove(name);
		// Disposal follows removal, so the manager never holds a disposed resource.
		if (resource != null)
			resource.dispose();
	}

	/**
	 * @return the resources by name, in the order they were added.
	 */
	public Map<String, T> getResources()
	{
		// The manager's own map, not a copy: changes to it change the manager without the name and
		// null checks of add.
		return resources;
	}
}
