/*
 * Package-private barcoding identity, built from two empty strings and an empty int array.
 */
package com.ixleza.products.barcoding.reading;

import com.ixleza.products.Identity;

public class BarcodingIdentity extends Identity {
	BarcodingIdentity() {
		super("", "", new int[]{});
	}
}
