package com.ixleza.products;

/** Opaque permission to use the product metadata API. */
@AtalaInternal
public final class ProductToken {

	/**
	 * Package-private, so only code in com.ixleza.products can create a token.
	 */
	ProductToken() {
	}
}
