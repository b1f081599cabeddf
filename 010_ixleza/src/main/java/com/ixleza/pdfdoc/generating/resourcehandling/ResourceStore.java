package com.ixleza.pdfdoc.generating.resourcehandling;

import java.util.HashMap;

/**
 * The mid-level objects made for the global resources of one kind while a
 * document is written, by global name, so that each is written once however
 * many pages use it.
 */
public class ResourceStore<T> extends HashMap<String, T>
{
	/**
	 * HashMap is serializable, so the subclass declares its own version.
	 */
	private static final long serialVersionUID = 1L;
}
