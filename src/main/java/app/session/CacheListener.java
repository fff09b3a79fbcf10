/*
 * Callback that EventBus posts to the main thread when the session username changes.
 */
package app.session;

public interface CacheListener {
    void onSessionChanged();
}
