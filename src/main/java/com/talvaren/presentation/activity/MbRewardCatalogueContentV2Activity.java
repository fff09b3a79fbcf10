/*
 * Customises the inherited reward catalogue detail screen. onCreate hides the validity and terms
 * sections, and the redemption callbacks report the outcome in Material dialogs. After a
 * successful redemption the activity finishes however the dialog closes, and it reports RESULT_OK
 * only through the positive button. After a failed redemption the activity stays open and shows
 * the error text.
 */
package com.talvaren.presentation.activity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvaren.R;
import com.obtevia.loyalty2.rewards.presentation.activity.RewardCatalogueContentV2Activity;


public class MbRewardCatalogueContentV2Activity extends RewardCatalogueContentV2Activity{

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // GONE, unlike INVISIBLE, also frees the space these rows and their dividers take in the
        // layout.
        validityDivider.setVisibility(View.GONE);
        validityContainer.setVisibility(View.GONE);
        termsDivider.setVisibility(View.GONE);
        termsContainer.setVisibility(View.GONE);
    }

    @Override
    public final void onRedemptionSuccess() {
        // Progress is hidden first so it is not left running behind the dialog.
        hideProgress();
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        alertDialogBuilder.setIcon(R.drawable.img_redeem_successful);
        String title = getString(R.string.catalogueContent_redemptionSuccess_title);
        alertDialogBuilder.setTitle(title);
        String description = getString(R.string.catalogueContent_redemptionSuccess_description);
        alertDialogBuilder.setMessage(description);

        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every way of closing the dialog ends here and finishes the screen: the dismiss
                // button, a cancel, or the positive click. Only the positive path sets a result
                // first.
                finish();
            }
        };

        alertDialogBuilder.setOnDismissListener(onDismissListener);

        String dismiss = getString(R.string.general_dismiss);
        DialogInterface.OnClickListener dismissClickListener = null;
        alertDialogBuilder.setNegativeButton(dismiss, dismissClickListener);

        String positiveButtonText = getString(R.string.catalogueContent_redemptionSuccess_positiveButtonText);
        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // RESULT_OK with an empty Intent tells the caller that the redemption went
                // through; it is set before finish so that it is delivered.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        };
        alertDialogBuilder.setPositiveButton(positiveButtonText, positiveClickListener);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.show();
    }

    @Override
    public final void onRedemptionFailed(Throwable throwable) {
        hideProgress();

        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        alertDialogBuilder.setIcon(R.drawable.img_reached_maximum_redemption);
        String title = getString(R.string.catalogueContent_redemptionFailed_title);
        alertDialogBuilder.setTitle(title);
        String message = throwable.getMessage();
        // The exception's message is shown as it is. No dismiss listener is set, so the user stays
        // on this screen after pressing OK.
        alertDialogBuilder.setMessage(message);

        String ok = getString(R.string.general_ok);
        DialogInterface.OnClickListener alertDialogOKClickListener = null;
        alertDialogBuilder.setPositiveButton(ok, alertDialogOKClickListener);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.show();
    }

}
