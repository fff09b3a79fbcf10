/*
 * Reward list screen that adds the redeemed, expired and voided statuses as adapter filters, hides
 * the empty-state view and ignores taps on rewards.
 */
package app.screens;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.rewards.catalogue.RewardFragmentListener;
import loyalty.reward.Reward2;

public class RewardStatusFragment extends RewardFragmentListener {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, which must already have set up adapter and
        // emptyStateView.
        adapter.addStatusFilter(Reward2.RewardStatus.REDEEMED);
        adapter.addStatusFilter(Reward2.RewardStatus.EXPIRED);
        adapter.addStatusFilter(Reward2.RewardStatus.VOIDED);
        // Hidden no matter how many rewards remain after filtering.
        emptyStateView.setVisibility(View.GONE);
    }

    @Override
    public void onRewardClick(Reward2 reward) {
        // clicks on these rewards are ignored
    }
}
