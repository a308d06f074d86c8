package org.a.a.a.a;

import java.io.Serializable;
import java.util.Collection;

import org.apache.commons.collections.collection.AbstractCollectionDecorator;

/**
 * Serializable abstract base. Subclasses pass their collection through unchanged to AbstractCollectionDecorator.
 */
public abstract class b extends AbstractCollectionDecorator implements Serializable{
	
	protected b(Collection c){
		super(c);
	}
	
}
