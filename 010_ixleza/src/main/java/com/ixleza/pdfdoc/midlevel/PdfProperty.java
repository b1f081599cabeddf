package com.ixleza.pdfdoc.midlevel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.ixleza.products.AtalaInternal;

/**
 * Marks a getter of an AbstractPdfObject as a dictionary entry: the key is
 * the getter's name without "get". The flags are the PropertyDescriptor bits.
 */
@AtalaInternal
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PdfProperty
{
	/**
	 * A combination of the PropertyDescriptor bit constants. For example, OPTIONAL | NAME is 4 + 8
	 * = 12.
	 */
	int flags() default 0;

	/** The PDF version that introduced the entry. */
	double version() default 1.0;

	/** Element type of a collection-valued entry (an EnumSet's enum). */
	Class<?> elementClass() default Object.class;
}
