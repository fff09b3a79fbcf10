package com.bravedex.android.sdk;

import android.content.Context;
import android.net.Uri;

import network.RequestQueue;

import toolbox.RequestQueueFactory;

/**
 * Holds the staging and production hosts and one request queue per instance.
 */
public final class BraveDexApi {
    public static final Uri stagingUri = new Uri.Builder().scheme("https").authority("staging-api.paygate.example").build();
    public static final Uri productionUri = new Uri.Builder().scheme("https").authority("api.paygate.example").build();

    public final RequestQueue queue;

    /**
     * Every instance builds its own queue, which the activity stops in onDestroy.
     */
    public BraveDexApi(Context context) {
        queue = RequestQueueFactory.newRequestQueue(context);
    }

    /**
     * Declares no methods, so any type can serve as a callback.
     */
    public interface Callback<T> {
    }
}
