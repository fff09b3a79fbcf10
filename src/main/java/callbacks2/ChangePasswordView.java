package callbacks2;

/**
 * The change-password screen as its presenter sees it.
 */
public interface ChangePasswordView {
    /**
     * Called by the presenter to try again; it takes no arguments.
     */
    void onRetry();
}
