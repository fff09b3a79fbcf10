package app.rewards.catalogue;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import loyalty.reward.Reward2;

/**
 * The reward list limited to redeemed, expired and voided rewards.
 */
public class InactiveRewardFragment extends RewardFragmentListener {
	
	@Override
	public void onViewCreated(@NonNull final View view,
	    @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This runs after super so that the adapter has already been set up by the parent.
		adapter.addStatusFilter(Reward2.RewardStatus.REDEEMED);
		adapter.addStatusFilter(Reward2.RewardStatus.EXPIRED);
		adapter.addStatusFilter(Reward2.RewardStatus.VOIDED);
	}
}
