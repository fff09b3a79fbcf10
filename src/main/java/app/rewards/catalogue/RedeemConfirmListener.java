/*
 * Handles the positive button of the redeem confirmation dialog by asking the fragment's redeem
 * loader to redeem the shown reward with the session token.
 */
package app.rewards.catalogue;

import android.content.DialogInterface;

public final class RedeemConfirmListener implements DialogInterface.OnClickListener {
    public final RewardCatalogueContentFragment fragment;

    public RedeemConfirmListener(RewardCatalogueContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Does nothing while the reward has not been loaded yet.
        if (fragment.catalogue != null) {
            fragment.redeemPresenter.load(fragment.getSession().getToken(), fragment.catalogue.rewardId);
        }
    }
}
