package com.ixleza.pdfdoc.internals;

import java.util.ArrayList;

/**
 * A list of mid-level objects, written as an array of references.
 */
public class ObjectList extends ArrayList<Object> {
	/**
	 * Fixed because ArrayList is Serializable.
	 */
	private static final long serialVersionUID = 1L;
}
