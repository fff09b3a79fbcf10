/*
 * Wraps any Volley failure, such as a network error, a timeout or an error status, in a
 * BraveDexException and hands it to the callback's showError.
 */
package com.bravedex.android.sdk;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import payment.BraveDexException;

public final class PaymentFailureListener
        implements Response.ErrorListener {
    public final BraveDexApi.Callback callback;

    public PaymentFailureListener(BraveDexApi.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.showError(new BraveDexException(error));
    }
}
