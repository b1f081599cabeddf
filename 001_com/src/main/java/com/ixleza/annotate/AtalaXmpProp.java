package com.ixleza.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter whose property is written to XMP.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AtalaXmpProp {
    /**
     * RUNTIME retention lets this value be read by reflection from the getter.
     */
    String format() default "";
}
