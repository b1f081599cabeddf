package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The value of one property while its object is being written: the writer
 * hands the values of all properties to each writeCustomProperty call.
 */
@AtalaInternal
public class PropertyValue
{
	private final Object value;

	public PropertyValue(Object value)
	{
		// Held as given; it cannot be replaced afterwards.
		this.value = value;
	}

	public final Object getValue()
	{
		return this.value;
	}
}
