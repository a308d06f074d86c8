package org.a.a.a.b;

import java.util.Iterator;

import org.apache.commons.collections.Unmodifiable;

/**
 * Read-only iterator view: iteration is delegated, and removal always fails.
 */
public final class a_2 implements Iterator, Unmodifiable{

	private Iterator a;

	/**
	 * Wraps an iterator so that elements cannot be removed through it.
	 * 
	 * @param iterator
	 *            the iterator to wrap
	 * @return The wrapped iterator, or the original iterator if it already
	 *         implements Unmodifiable
	 * @throws IllegalArgumentException
	 *             if the iterator is null
	 */
	public static Iterator a(Iterator iterator) {
		if (iterator == null) {
			throw new IllegalArgumentException("Iterator must not be null");
		}
		// An iterator that already implements Unmodifiable is returned as is, so wrappers never stack.
		return (iterator instanceof Unmodifiable ? iterator
				: new a_2(iterator));
	}

	/**
	 * Use the {@link #a(Iterator)} method.
	 * 
	 * @param iterator
	 *            the iterator to wrap
	 */
	private a_2(Iterator iterator) {
		// Keeps the iterator itself, not a copy, so its behaviour under concurrent modification
		// carries through.
		a = iterator;
	}

	@Override
	public boolean hasNext() {
		return a.hasNext();
	}

	@Override
	public Object next() {
		return a.next();
	}

	/**
	 * Always throws, since removal is not supported.
	 */
	@Override
	public void remove() {
		throw new UnsupportedOperationException("remove() is not supported");
	}
}
