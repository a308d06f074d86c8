package org.a.a.a;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.collections.collection.UnmodifiableCollection;

public final class a_2
{
    private static Integer b = new Integer(1);
	/**
	 * An empty collection.
	 */
	public static final Collection a = UnmodifiableCollection.decorate(new ArrayList());
	
	/**
	 * Returns a new list with the elements of the first collection,
	 * one occurrence removed for each element of the second.
	 */
	public static Collection a(Collection a, Collection b){

		// A copy, so neither argument is modified. Each element of b removes one match: [x, x, y]
		// minus [x] gives [x, y].
		Collection result = new ArrayList(a);
		for (final Object obj : b) {
			result.remove(obj);
	    }
	    return result;
	}
	
}
