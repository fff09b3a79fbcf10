package com.bravedex.android.sdk;

import com.android.volley.Response;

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

    /**
     * The gateway answers with the redirect URL that carries the payment's outcome.
     */
    @Override
    public void onResponse(JSONObject response) {
        callback.onSuccess(response.optString("redirectUrl"));
    }
}
