// Stand-in for a Realm Java internal collection interface (io.realm, not served), under the name
// the tree gives it. Its only user, app/realm/RealmBackedCollection, extends it and calls nothing.
package db;

public interface BaseCollection {
}
