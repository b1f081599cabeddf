package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;

/**
 * The name every shape carries.
 */
abstract class NamedRenderable implements PdfRenderable
{
	/**
	 * The name is null until it is set.
	 */
	private String name;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
