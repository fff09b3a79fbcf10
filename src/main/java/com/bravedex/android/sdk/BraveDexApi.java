package com.bravedex.android.sdk;

import android.content.Context;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import payment.BraveDexException;

/**
 * Holds the staging and production hosts and one request queue per instance.
 */
public final class BraveDexApi {
    public static final Uri stagingUri = new Uri.Builder().scheme("https").authority("staging-api.paygate.example").build();
    public static final Uri productionUri = new Uri.Builder().scheme("https").authority("api.paygate.example").build();

    public final RequestQueue queue;

    /**
     * The given host, or the one the system property talvaren.paygate.url names, so that runs and
     * tests can point the gateway at this machine.
     */
    public static Uri hostOf(Uri host) {
        String url = System.getProperty("talvaren.paygate.url");
        return url == null ? host : Uri.parse(url);
    }

    /**
     * Every instance builds its own queue, which the activity stops in onDestroy.
     */
    public BraveDexApi(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    /**
     * The outcome of one payment request: the gateway's answer, or the error.
     */
    public interface Callback<T> {
        void onSuccess(T result);

        void showError(BraveDexException error);
    }
}
