/*
 * Volley JSON request for the payment call. The non-null body makes JsonObjectRequest send it as a
 * POST, and the reply is parsed into a JSONObject for the listener. The details are kept only to
 * build the headers.
 */
package com.bravedex.android.sdk;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import payment.PaymentDetails;

public final class PaymentRequest extends JsonObjectRequest {
    public final PaymentDetails paymentRequest;

    @Override
    public Map<String, String> getHeaders() {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json; charset=UTF-8");
        // Volley calls getHeaders when it performs the request; onCreate already rejected an empty
        // developerKey, so this is not a bare "Bearer " prefix.
        headers.put("Authorization", new StringBuilder("Bearer ").append(paymentRequest.developerKey).toString());

        return headers;
    }

    public PaymentRequest(
            String url,
            JSONObject requestBody,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener,
            PaymentDetails paymentRequest) {
        super(url,
                requestBody,
                listener,
                errorListener);

        this.paymentRequest = paymentRequest;
    }
}
