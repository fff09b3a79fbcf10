/*
 * Catalogue adapter that gives every item the simplified list layout; the listing fragment uses it
 * for horizontal lists without descriptions.
 */
package app.rewards.catalogue;

import loyalty.reward.ui.CatalogueAdapter;

import com.talvaren.R;

import loyalty.reward.CampaignSettings;

public final class SimplifiedCatalogueAdapter extends CatalogueAdapter {
    public SimplifiedCatalogueAdapter(CampaignSettings configuration) {
        super(configuration);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.loyalty_reward_catalogue_list_simplified_item;
    }
}
