package com.talvaren.presentation.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvaren.R;
import com.obtevia.loyalty2.rewards.presentation.activity.RewardCatalogueContentV2Activity;

import dialog.AlertDialogBuilder;

/**
 * Branded reward detail that hides the validity and terms sections after the base layout is built.
 */
public class MbRewardCatalogueContentV2Activity extends RewardCatalogueContentV2Activity{

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The views are hidden after super.onCreate, since the base class inflates and binds them.
        super.onCreate(savedInstanceState);

        validityDivider.setVisibility(View.GONE);
        validityContainer.setVisibility(View.GONE);
        termsDivider.setVisibility(View.GONE);
        termsContainer.setVisibility(View.GONE);
    }

    /**
     * Only the positive button sets RESULT_OK; dismissing or backing out still finishes the
     * activity through the dismiss listener, with no result set.
     */
    @Override
    public final void onRedemptionSuccess() {
        hideProgress();
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        alertDialogBuilder.params.c = R.drawable.img_redeem_successful;
        String title = getString(R.string.catalogueContent_redemptionSuccess_title);
        alertDialogBuilder.params.e = title;
        String description = getString(R.string.catalogueContent_redemptionSuccess_description);
        alertDialogBuilder.params.g = description;

        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        };

        alertDialogBuilder.params.o = onDismissListener;

        String dismiss = getString(R.string.general_dismiss);
        DialogInterface.OnClickListener dismissClickListener = null;
        alertDialogBuilder.setNegativeButton(dismiss, dismissClickListener);

        String positiveButtonText = getString(R.string.catalogueContent_redemptionSuccess_positiveButtonText);
        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        };
        alertDialogBuilder.setPositiveButton(positiveButtonText, positiveClickListener);
        alertDialogBuilder.params.n = true;
        alertDialogBuilder.show();
    }

    @Override
    public final void onRedemptionFailed(Throwable throwable) {
        hideProgress();

        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        alertDialogBuilder.params.c = R.drawable.img_reached_maximum_redemption;
        String title = getString(R.string.catalogueContent_redemptionFailed_title);
        alertDialogBuilder.params.e = title;
        // The exception message is shown as is, so a null message gives a dialog with no body
        // text.
        String message = throwable.getMessage();
        alertDialogBuilder.params.g = message;

        String ok = getString(R.string.general_ok);
        DialogInterface.OnClickListener alertDialogOKClickListener = null;
        alertDialogBuilder.setPositiveButton(ok, alertDialogOKClickListener);
        alertDialogBuilder.params.n = true;
        alertDialogBuilder.show();
    }

}
