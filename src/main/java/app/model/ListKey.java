/*
 * Key object built from a copy of a list; equals and hashCode use only the items and the dirty
 * flag, so two keys that differ only in count compare equal.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public final class ListKey {

    public final ArrayList items;
    public final int count;
    public final boolean dirty;

    public ListKey(List data, int flag) {
        // Copying detaches the key from later changes to the caller's list.
        items = new ArrayList(data);
        count = flag;
        dirty = false;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof ListKey) {
            ListKey otherKey = (ListKey) other;
            return items.equals(otherKey.items) && dirty == otherKey.dirty;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int value = items.hashCode();
        return value ^ Boolean.valueOf(dirty).hashCode();
    }

    @Override
    public final String toString() {
        return "{ " + items + " }";
    }
}
