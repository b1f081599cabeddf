package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.lang.reflect.InvocationTargetException;

/**
 * Calls a public one-argument method of a target object by name. The method is looked up when it is called.
 */
@AtalaInternal
public class MethodCallback
{
	private final Object	target;
	private final String	name;
	private final Class<?>	argType;

	public MethodCallback(Object target, String name, Class<?> argType)
	{
		this.target = target;
		this.name = name;
		this.argType = argType;
	}

	public Object invoke(Object arg)
	{
		try
		{
			return target.getClass().getMethod(name, argType).invoke(target, arg);
		}
		catch (InvocationTargetException e)
		{
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException)e.getCause();
			throw new PdfException(name + ": " + e.getCause());
		}
		catch (ReflectiveOperationException e)
		{
			throw new PdfException(name + ": " + e);
		}
	}
}
