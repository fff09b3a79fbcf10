package views;

/**
 * Follows a redemption that ContentLoader runs.
 */
public interface DetailView {
    /**
     * One redemption reports progress, then either success or an error.
     */
    void showRedeemProgress();

    void showRedeemSuccess();

    void showRedeemError(Throwable throwable);
}
