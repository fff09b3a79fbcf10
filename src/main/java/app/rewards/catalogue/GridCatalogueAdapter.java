/*
 * Catalogue adapter that gives every item, at any position, the grid item layout; the listing
 * fragment picks it for grid display.
 */
package app.rewards.catalogue;

import loyalty.reward.ui.CatalogueAdapter;

import com.talvaren.R;

import loyalty.reward.CampaignSettings;

public final class GridCatalogueAdapter extends CatalogueAdapter {
    public GridCatalogueAdapter(CampaignSettings configuration) {
        super(configuration);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.loyalty_reward_catalogue_grid_item;
    }
}
