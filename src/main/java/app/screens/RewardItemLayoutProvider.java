/*
 * Reward list adapter that returns the active-grid item layout as the view type for every
 * position, so all items use that one layout.
 */
package app.screens;

import com.talvaren.R;

import loyalty.reward.ui.RewardListAdapter;

public final class RewardItemLayoutProvider extends RewardListAdapter {
    @Override
    public int getItemViewType(int position) {
        return R.layout.loyalty_reward_active_grid_item;
    }
}
