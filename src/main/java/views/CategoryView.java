package views;

import java.util.List;

import loyalty.reward.Reward;

/**
 * Shows the reward catalogues ContentPresenter.loadCategory and loadCategoryPage load.
 */
public interface CategoryView {
    /**
     * One load reports loading, then either catalogues or an error.
     */
    void showLoading();

    void showCatalogues(List<Reward> catalogues);

    void showError(Throwable throwable);

    void onRetry();
}
