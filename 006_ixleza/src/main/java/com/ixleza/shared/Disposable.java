package com.ixleza.shared;

/** An object holding resources that are released by {@link #dispose()}. */
public interface Disposable {

	void dispose();
}
