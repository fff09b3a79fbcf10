/*
 * Runs one payment screen. onCreate checks the PaymentDetails passed under "_pr", builds a JSON
 * body from them and queues one PaymentRequest to the gateway's payment/pay endpoint.
 * PaymentErrorHandler gets the outcome through PaymentSuccessListener or PaymentFailureListener.
 * It then switches between the loader, the web view that shows the redirect page and the error
 * layout, whose views are public fields here. onDestroy cancels whatever is still queued under the
 * api tag and stops the queue. Invalid details end the screen before any view or queue is created.
 */
package com.bravedex.android.sdk;

import base.BaseActivity;

import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.talvaren.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

import payment.BraveDexException;
import payment.PaymentDetails;


public class BraveDexActivity extends BaseActivity {
    public ProgressBar webViewProgress;

    /**
     * Bound in onCreate once the layout is set, then driven by PaymentErrorHandler, which hides
     * the loader and makes one of the two layouts visible.
     */
    public LinearLayout paymentLayout;
    public WebView webView;

    public LinearLayout errorLayout;
    public TextView errorMessage;
    public Button errorAction;

    public ContentLoadingProgressBar loaderView;

    /**
     * Owns the Volley queue; it stays null when onCreate returns early on invalid details, which
     * onDestroy checks for.
     */
    public BraveDexApi api;

    // Reads a single query parameter from the given URL
    public static String getQueryParameter(BraveDexActivity activity, String url, String name) {
        // Only the named parameter is registered, so the others are skipped. getValue gives null
        // when the URL lacks the parameter, and the value passes through the space-legal sanitizer
        // rather than being returned raw.
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
        sanitizer.registerParameter(name, UrlQuerySanitizer.getSpaceLegal());
        sanitizer.parseUrl(url);
        return sanitizer.getValue(name);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike the checks below, a missing intent or extra throws instead of finishing with a
        // result.
        final PaymentDetails paymentRequest = getIntent() == null ? null : (PaymentDetails) getIntent().getParcelableExtra("_pr");
        if (paymentRequest == null) {
            throw new BraveDexException("Call 'BraveDex#makePayment(..)' to begin");
        }

        // Each failed check finishes with RESULT_OK and the reason under "_em", a different key
        // from the gateway's "paymentStatus". The first failing check wins: for example, an empty
        // developerKey is reported even when merchantId is also 0.
        if (TextUtils.isEmpty(paymentRequest.developerKey)) {
            Intent intent = new Intent();
            intent.putExtra("_em", "Invalid 'developerKey' or not provided");
            setResult(RESULT_OK, intent);
            finish();
            return;
        } else if (paymentRequest.merchantId <= 0L) {
            Intent intent = new Intent();
            intent.putExtra("_em", "Invalid 'merchantId'");
            setResult(RESULT_OK, intent);
            finish();
            return;
        } else if (TextUtils.isEmpty(paymentRequest.hash)) {
            Intent intent = new Intent();
            intent.putExtra("_em", "Invalid 'hash' or not provided");
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.com_bravedex_android_sdk_activity_alphy_pay);

        paymentLayout = (LinearLayout) findViewById(R.id.vAlphyPaymentLayout);
        webViewProgress = (ProgressBar) findViewById(R.id.vAlphyWebViewProgress);
        webView = (WebView) findViewById(R.id.vAlphyWebView);
        errorLayout = (LinearLayout) findViewById(R.id.vAlphyErrorLayout);
        errorMessage = (TextView) findViewById(R.id.vAlphyErrorMessage);
        errorAction = (Button) findViewById(R.id.vAlphyErrorAction);
        loaderView = (ContentLoadingProgressBar) findViewById(R.id.vAlphyLoaderView);

        api = new BraveDexApi(this);

        // JavaScript, popup windows and DOM storage are enabled for the gateway page that
        // onSuccess later loads from the redirect URL.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);

        // Setting a plain WebViewClient makes page navigation stay inside this WebView instead of
        // going to an outside browser.
        webView.setWebViewClient(new WebViewClient());

        // Only the loader is visible until a callback picks the payment or the error layout.
        loaderView.show();

        paymentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        final PaymentErrorHandler errorHandler = new PaymentErrorHandler(this, paymentRequest);

        final Uri baseUri;
        // Development and staging share the staging host; any other environment throws.
        switch (paymentRequest.environment) {
            case DEVELOPMENT:
            case STAGING:
                baseUri = BraveDexApi.stagingUri;
                break;
            case PRODUCTION:
                baseUri = BraveDexApi.productionUri;
                break;
            default:
                throw new IllegalStateException();
        }
        final String url = BraveDexApi.hostOf(baseUri).buildUpon().appendPath("payment").appendPath("pay")
                .toString();

        final JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("merchantId", paymentRequest.merchantId);
            requestBody.put("invoiceNumber", paymentRequest.invoiceNumber);
            requestBody.put("hash", paymentRequest.hash);
            requestBody.put("isMobilePayment", true);
            requestBody.put("redirectUrl", paymentRequest.redirectUrl);
            requestBody.put("deliveryProvider", paymentRequest.deliveryProvider);
            requestBody.put("locationId", paymentRequest.locationId);
            requestBody.put("locationName", paymentRequest.locationName);
            requestBody.put("paymentAmount", paymentRequest.paymentAmount);
            requestBody.put("paymentDescription", paymentRequest.paymentDescription);
            requestBody.put("miscCharges", paymentRequest.miscCharges);
            requestBody.put("buyerEmail", paymentRequest.buyerEmail);
            requestBody.put("buyerName", paymentRequest.buyerName);
            requestBody.put("buyerPhone", paymentRequest.buyerPhone);
            requestBody.put("callbackUrl", paymentRequest.callbackUrl);
        } catch (JSONException e) {
            throw new BraveDexException(e);
        }

        final PaymentSuccessListener successListener = new PaymentSuccessListener(errorHandler);
        final PaymentFailureListener failureListener = new PaymentFailureListener(errorHandler);
        final Request request = new PaymentRequest(url, requestBody, successListener, failureListener, paymentRequest);
        // This tag is what onDestroy passes to cancelAll, so the request is dropped if the screen
        // closes before the reply arrives.
        request.setTag(api);

        // The call returns at once; Volley delivers the reply to the listeners above on the main
        // thread.
        api.queue.add(request);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // api and its queue are null-checked because a failed validation in onCreate finishes
        // before they are created.
        if (api != null) {
            final RequestQueue queue = api.queue;
            if (queue != null) {
                // Cancel every request tagged with this screen's api before stopping the queue
                queue.cancelAll(api);
                api.queue.stop();
            }
        }
    }
}
