package org.a.a.a.a;

import java.io.Serializable;
import java.util.Collection;

/**
 * Serializable abstract base. Subclasses pass their collection through unchanged to a_2.
 */
public abstract class b extends a_2 implements Serializable{
	
	protected b(Collection c){
		super(c);
	}
	
}
