package listeners;

/**
 * A screen that reloads its signed-in state when asked.
 */
public interface ViewListener {
    /**
     * Asks the screen to reload whatever depends on being signed in.
     */
    void refreshHome();
}
