package com.ixleza.shared;

import java.util.Iterator;
import java.util.function.Function;

public final class IterableHelper {

	private IterableHelper() {
	}

	/** The first item of the iterable, or null when it is empty. */
	public static <T> T firstOrNull(Iterable<T> items) {
		Iterator<T> it = items.iterator();
		return it.hasNext() ? it.next() : null;
	}

	/** A lazy view of the items passed through the converter. */
	public static <S, T> Iterable<T> convert(final Function<? super S, ? extends T> converter, final Iterable<S> items) {
		return new Iterable<T>() {
			public Iterator<T> iterator() {
				final Iterator<S> it = items.iterator();
				return new Iterator<T>() {
					public boolean hasNext() {
						return it.hasNext();
					}

					public T next() {
						return converter.apply(it.next());
					}
				};
			}
		};
	}
}
