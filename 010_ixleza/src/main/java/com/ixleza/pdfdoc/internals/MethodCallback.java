package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;

import java.lang.reflect.InvocationTargetException;

/**
 * Calls a public one-argument method of an object by its name.
 */
public class MethodCallback {
	private final Object target;
	private final String methodName;
	private final Class<?> argumentType;

	public MethodCallback(Object target, String methodName, Class<?> argumentType) {
		this.target = target;
		this.methodName = methodName;
		this.argumentType = argumentType;
	}

	public Object invoke(Object argument) {
		try {
			// getMethod finds only public methods, inherited ones included, and argumentType must
			// equal the declared parameter type; the lookup is repeated on every call.
			return target.getClass().getMethod(methodName, argumentType).invoke(target, argument);
		} catch (InvocationTargetException e) {
			// Unchecked exceptions of the called method pass through unwrapped; anything else
			// becomes a PdfException with the cause's text.
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException)e.getCause();
			throw new PdfException(String.valueOf(e.getCause()));
		} catch (ReflectiveOperationException e) {
			throw new PdfException(e.toString());
		}
	}
}
