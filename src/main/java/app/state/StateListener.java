package app.state;

/**
 * Told of each state change RemoteConfig.dispatchStateChange sends.
 */
public interface StateListener {
    /**
     * Called once per state change; the new state is not passed.
     */
    void onStateChanged();
}
