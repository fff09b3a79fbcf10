/*
 * Receives the loading state, the loaded campaign list, or the failure of a campaign load.
 */
package views;

import java.util.List;

import loyalty.reward.Campaign;

/**
 * Shows the campaigns ContentPresenter.loadFilteredNews loads.
 */
public interface NewsListView {
    void showCampaignLoading();

    void showCampaigns(List<Campaign> campaigns);

    void showCampaignError(Throwable error);
}
