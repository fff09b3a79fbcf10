/*
 * Turns the gateway outcome into both the activity result and the visible screen, on success as
 * well as on failure. showError reports a fixed status of -901 with the exception message and
 * offers a Close button. onSuccess takes the status and message from the redirect URL and loads
 * that URL in the web view. On both paths the loader is hidden and one of the two layouts is
 * shown.
 */
package com.bravedex.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import payment.BraveDexException;
import payment.PaymentDetails;

/**
 * Shows the payment's outcome or error on the screen and records it as the activity result.
 */
public final class PaymentErrorHandler implements BraveDexApi.Callback<String> {
    /**
     * The activity's view fields must already be bound; onCreate builds this handler after
     * setContentView and findViewById.
     */
    public final BraveDexActivity activity;
    public final PaymentDetails paymentRequest;

    @Override
    public final void showError(BraveDexException error) {
        Intent intent = new Intent();

        intent.putExtra("paymentStatus", "-901");
        intent.putExtra("paymentMessage", error.getMessage());

        // The result is set before the screen changes, so leaving by back or by Close returns the
        // same -901 outcome.
        activity.setResult(Activity.RESULT_OK, intent);

        activity.loaderView.hide();

        activity.paymentLayout.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.VISIBLE);

        activity.errorMessage.setText(error.getMessage());
        activity.errorMessage.setVisibility(View.VISIBLE);
        activity.errorAction.setVisibility(View.VISIBLE);
        activity.errorAction.setText("Close");
        activity.errorAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * The redirect's paymentStatus and paymentMessage become the result, set at once as for an
     * error, and its page is shown until the user leaves.
     */
    @Override
    public final void onSuccess(String redirectUrl) {
        Intent intent = new Intent();

        intent.putExtra("paymentStatus",
                BraveDexActivity.getQueryParameter(activity, redirectUrl, "paymentStatus"));
        intent.putExtra("paymentMessage",
                BraveDexActivity.getQueryParameter(activity, redirectUrl, "paymentMessage"));

        activity.setResult(Activity.RESULT_OK, intent);

        activity.loaderView.hide();

        activity.errorLayout.setVisibility(View.GONE);
        activity.paymentLayout.setVisibility(View.VISIBLE);
        activity.webView.loadUrl(redirectUrl);
    }

    public PaymentErrorHandler(BraveDexActivity activity, PaymentDetails paymentRequest) {
        this.activity = activity;
        this.paymentRequest = paymentRequest;
    }
}
