package com.ixleza.pdfdoc.midlevel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.ixleza.products.AtalaInternal;

/**
 * Marks a property getter whose entry a restricted output (PDF/A) limits;
 * the flags say how.
 */
@AtalaInternal
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PdfRestricted
{
	/**
	 * The annotation is kept at run time, so the flags can be read by reflection. 0 means no
	 * flags.
	 */
	int flags() default 0;
}
