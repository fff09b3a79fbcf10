/*
 * After the inherited view setup runs, adds a filter that limits the reward adapter to rewards
 * whose status is ACTIVE.
 */
package app.rewards.catalogue;

import android.os.Bundle;
import android.view.View;

import loyalty.reward.Reward2;

public class ActiveCampaignFragment extends RewardFragmentListener {

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        adapter.addStatusFilter(Reward2.RewardStatus.ACTIVE);
    }
}
