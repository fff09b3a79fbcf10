package app.realm;

/**
 * Marks an object that records the thread it was made on, so Realm-backed collections can tell
 * whether they are used on their own thread.
 */
public interface ThreadMarker {
}
