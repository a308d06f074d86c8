/*
 * Keeps a Vector sorted by its comparator after addElement or addAll while sorted is true. add and
 * insertElementAt are not overridden, so they leave order alone until sort is called. A null
 * comparator means natural order.
 */
package engine.com.att.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public final class SortedVector<E> extends Vector<E>
{
    public Comparator<E> comparator;
    public boolean sorted;

    @Override
    public final synchronized void addElement(E obj)
    {
        super.addElement(obj);

        if (sorted)
            Collections.sort(this, comparator);
    }

    @Override
    public final synchronized boolean addAll(Collection<? extends E> c)
    {
        boolean modified = super.addAll(c);

        if (sorted)
            Collections.sort(this, comparator);

        return modified;
    }

    public final void sort()
    {
        Collections.sort(this, comparator);
    }
}
