// Stand-in for a Realm Java internal native collection (io.realm, not served), under the name the
// tree gives it. Its only user, app/realm/RealmBackedCollection, returns it and calls nothing.
package db;

public interface NativeCollection {
}
