package com.bravedex.android.sdk;

import network.Response;

import org.json.JSONObject;

/**
 * Holds the callback given by the screen; here that is the PaymentErrorHandler.
 */
public final class PaymentSuccessListener
        implements Response.Listener<JSONObject> {
    public final BraveDexApi.Callback callback;

    public PaymentSuccessListener(BraveDexApi.Callback callback) {
        this.callback = callback;
    }
}
