package app.rewards.catalogue;

import loyalty.reward.ui.CampaignListAdapter;

/**
 * The card click listener a campaign listing sets on its adapter; the click reaches the listing
 * through outer.
 */
public final class CampaignFragmentListener implements CampaignListAdapter.CampaignClickListener {
    public final CampaignFragment outer;

    /**
     * Holds the listing so that clicks from its adapter can reach it.
     */
    public CampaignFragmentListener(CampaignFragment outer) {
        this.outer = outer;
    }
}
