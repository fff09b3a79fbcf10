/*
 * Runs the credit top-up screen. onCreate insists on a PaymentGateway serializable extra, keeps it
 * in paymentGateway, and passes it to a TopUpCreditFragment placed in the frame. onActivityResult
 * later uses that same field to read the payment activity's result for request code 10001.
 * Cancellation shows a toast and keeps the screen open. Success shows a toast and finishes.
 * Failure shows a dialog that finishes the screen when it is dismissed. A PaymentResult callback
 * is only forwarded to the app navigator.
 */
package com.obtevia.loyalty2.membership.presentation.activity;

import app.component.RemoteConfig;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import gateway.GatewayResult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import model.PaymentResult;
import payment.PaymentGateway;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;


import com.talvaren.R;

import base.BaseActivity;

import listener.PaymentResultListener;


import topup.TopUpCreditFragment;

public class TopUpCreditActivity extends BaseActivity implements PaymentResultListener {

    /**
     * Set once in onCreate and read in onActivityResult to choose how the returned Intent is
     * interpreted.
     */
    public PaymentGateway paymentGateway;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_membership_activity_top_up_credit);
        setupActionBar();
        if (getSupportActionBar() != null) {// show Back arrow on action bar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Both checks throw the same exception: one when the intent has no extras at all, one when
        // the extras lack the gateway.
        if (getIntent().getExtras() == null) {
            throw new IllegalArgumentException(
                    "paymentGateway should not be null");
        }

        // The cast throws ClassCastException if the extra holds another Serializable type.
        paymentGateway = (PaymentGateway)
                getIntent().getExtras().getSerializable("EXTRA_PAYMENT_GATEWAY");
        if (paymentGateway == null) {
            throw new IllegalArgumentException(
                    "paymentGateway should not be null");
        }

        final FragmentManager beginFragmentManager = getSupportFragmentManager();
        final FragmentTransaction transactionFragment =
                beginFragmentManager.beginTransaction();
        int defaultValue = TopUpCreditFragment.INITIAL_STATE;
        final Bundle args = new Bundle();
        // The fragment receives the gateway under its own argument key, not the intent's key.
        args.putSerializable("ARG_PAYMENT_GATEWAY", paymentGateway);
        final Fragment fragment = new TopUpCreditFragment();
        fragment.setArguments(args);
        transactionFragment.replace(R.id.vFrame,
                fragment, null);
        transactionFragment.commitAllowingStateLoss();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code only reach the superclass.
        if (requestCode == 10001) {
            // Any code other than RESULT_OK, including RESULT_CANCELED, counts as a cancel, and
            // the returned data is never read.
            if (resultCode != Activity.RESULT_OK) {
                // canceled
                Toast.makeText(
                        this,
                        getString(R.string.loyalty_membership_paymentStatus_cancelMessage),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            GatewayResult paymentResult = null;
            // Only IPay88 builds a result; any other gateway value leaves paymentResult null,
            // which ends in the silent branch below.
            switch (paymentGateway) {
                case IPay88:
                    // A null data Intent also leaves paymentResult null.
                    if (data != null) {
                        String status = data.getStringExtra("paymentStatus");
                        // The comparison ignores case and is false for a null status, so a missing
                        // status becomes a failure carrying a null status. For example, status
                        // "00" gives success, while "05" gives a failure holding "05" and the
                        // paymentMessage extra.
                        if ("00".equalsIgnoreCase(status)) {
                            paymentResult = new GatewayResult(true, null, null);
                        } else {
                            String message = data.getStringExtra("paymentMessage");
                            paymentResult = new GatewayResult(false, status, message);
                        }
                    }
                    break;
            }
            if (paymentResult == null) {
                // fail silently
            } else if (paymentResult.success) {
                Toast.makeText(
                        this,
                        getString(R.string.loyalty_membership_paymentStatus_successMessage),
                        Toast.LENGTH_SHORT).show();
                // On success the screen closes right after the toast is queued.
                finish();
            } else {
                MaterialAlertDialogBuilder mAlertDialogBuilder = new MaterialAlertDialogBuilder(this);
                // error status followed by the error message
                mAlertDialogBuilder.setMessage(paymentResult.status +
                        paymentResult.message);
                // payment failed text
                mAlertDialogBuilder.setTitle(
                        getString(R.string.loyalty_membership_paymentStatus_failedMessage));
                // dismiss button without an action
                mAlertDialogBuilder.setPositiveButton(
                        getString(R.string.general_dismiss), null);
                // A cancelable dialog can also be closed with Back or an outside touch. Canceling
                // also dismisses it, so the listener below finishes the screen in every case.
                mAlertDialogBuilder.setCancelable(true);
                mAlertDialogBuilder.setOnDismissListener(dialog -> finish());
                //creating and showing the dialog
                mAlertDialogBuilder.show();
            }
        }
    }

    @Override
    public final void onPaymentResult(final PaymentResult result) {
        // A payment outcome is only handed to the app's navigator; the screen is left as it is.
        RemoteConfig.navigator.onOptionalNavigation();
    }
}
