package app.lifecycle;

/**
 * Told of each event RemoteConfig.dispatchEvent sends.
 */
public interface LifecycleListener {
    /**
     * Called once per dispatched event; no event data is passed.
     */
    void onEvent();
}
