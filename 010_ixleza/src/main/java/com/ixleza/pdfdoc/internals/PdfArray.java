package com.ixleza.pdfdoc.internals;

import java.util.ArrayList;

/**
 * The values of a PDF array being written: numbers, names, strings and objects.
 */
public class PdfArray extends ArrayList<Object> {
	/**
	 * Fixed because ArrayList is Serializable.
	 */
	private static final long serialVersionUID = 1L;
}
