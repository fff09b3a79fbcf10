package app.functional;

/**
 * Single-method callback that takes nothing and returns nothing.
 */
public interface Action {
    /**
     * Takes and returns nothing; any state it needs lives in the implementing object.
     */
    void run();
}
