package views;

import loyalty.reward.Reward;

/**
 * Shows the one catalogue ContentPresenter.loadMessage loads.
 */
public interface FeedView {
    /**
     * One load reports loading, then either the catalogue or an error.
     */
    void showLoading();

    void showContent(Reward catalogue);

    void showError(Throwable throwable);

    void onRetry();
}
