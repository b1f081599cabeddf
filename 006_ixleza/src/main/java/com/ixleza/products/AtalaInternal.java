package com.ixleza.products;

import java.lang.annotation.Documented;

/** Marks types and members that are internal to the products and not public API. */
@Documented
public @interface AtalaInternal {
}
