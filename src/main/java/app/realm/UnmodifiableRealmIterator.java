/*
 * Abstract iterator whose methods are all final, so subclasses cannot replace the throwing
 * behavior.
 */
package app.realm;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

public abstract class UnmodifiableRealmIterator<T> implements Iterator<T> {

    // Iteration is never allowed here: every call throws.
    @Override @Deprecated public final void remove() { throw new UnsupportedOperationException("remove() is not supported by RealmResults iterators."); }
    /**
     * hasNext and next throw ConcurrentModificationException while remove throws
     * UnsupportedOperationException, so a caller that catches only one of these types will not
     * catch the other.
     */
    @Override public final boolean hasNext() { throw new ConcurrentModificationException("No outside changes to a Realm is allowed while iterating a living Realm collection."); }
    @Override public final T next() { throw new ConcurrentModificationException("No outside changes to a Realm is allowed while iterating a living Realm collection."); }
}
