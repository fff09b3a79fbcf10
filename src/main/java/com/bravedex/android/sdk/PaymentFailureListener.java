package com.bravedex.android.sdk;

import network.Response;

/**
 * Holds the callback given by the screen; here that is the PaymentErrorHandler.
 */
public final class PaymentFailureListener
        implements Response.ErrorListener {
    public final BraveDexApi.Callback callback;

    public PaymentFailureListener(BraveDexApi.Callback callback) {
        this.callback = callback;
    }
}
