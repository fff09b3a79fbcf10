/*
 * Handles a tap on a campaign card. A holder with no bound campaign is ignored; otherwise the
 * owning adapter's click listener is cast to CampaignFragmentListener and its outer reference must
 * be non-null, or requireNonNull throws.
 */
package loyalty.reward.ui;

import android.view.View;

import java.util.Objects;

import app.rewards.catalogue.CampaignFragmentListener;

/**
 * Campaign View click listener.
 */
public final class CampaignItemClickListener implements View.OnClickListener {
    public final CampaignListAdapter.CampaignViewHolder viewHolder;

    public CampaignItemClickListener(CampaignListAdapter.CampaignViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        CampaignListAdapter.CampaignViewHolder viewHolder = this.viewHolder;
        if (viewHolder.campaign == null) {
            return;
        }

        Objects.requireNonNull(((CampaignFragmentListener) viewHolder.adapter.clickListener).outer);
    }
}
