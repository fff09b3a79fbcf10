/*
 * Reward list shown as a grid, three columns on tablets and two otherwise, with item layouts from
 * RewardItemLayoutProvider. Tapping a reward opens MbRewardContentV2Activity with the reward and
 * the QR code barcode format as extras.
 */
package app.screens;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaren.R;
import com.talvaren.presentation.activity.MbRewardContentV2Activity;

import app.rewards.catalogue.RewardFragmentListener;
import loyalty.reward.Reward2;
import loyalty.reward.ui.RewardListAdapter;

public class RewardsGridFragment extends RewardFragmentListener {
    @Override
    public void onRewardClick(Reward2 reward) {
        // The fragment must be attached, since the context is used to start the activity.
        Context ctx = getContext();
        Intent intent = new Intent(ctx, MbRewardContentV2Activity.class);
        // These extra keys must match what the receiving activity reads back.
        intent.putExtra("__rwd", reward);
        intent.putExtra("__brc_fmt", com.google.zxing.BarcodeFormat.QR_CODE);
        ctx.startActivity(intent);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // R.bool.isTablet chooses three columns when true, otherwise two.
        return new GridLayoutManager(getContext(), getResources().getBoolean(R.bool.isTablet) ? 3 : 2);
    }

    @Override
    public RewardListAdapter createAdapter() {
        return new RewardItemLayoutProvider();
    }
}
