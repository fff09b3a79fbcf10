/*
 * Runs the payment screen under Robolectric against a local backend server that each test starts,
 * whose root URL goes into the talvaren.paygate.url system property before the screen is built.
 * Each test builds payment details with details() and wraps them in an intent with intent(). pay()
 * then starts the activity and pumps the main looper until a result intent appears. The tests read
 * the result extras and the last request the server recorded, covering a declined then approved
 * payment, a refused request and a missing developer key.
 */
package com.bravedex.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;
import payment.PaymentDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The bundled BraveDex payment screen, posting to the gateway stand-in (the backend's
 * /payment/pay) that the talvaren.paygate.url setting points at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BraveDexActivityTest {

    BackendServer server;

    /**
     * Port 0 lets the server take any free port. The property must be set before an activity is
     * built, so that each test's screen reads this test's server address.
     */
    @Before
    public void startGateway() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("talvaren.paygate.url", server.rootUrl());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void gatewayDeclinesUnlessTheTestApproves() throws Exception {
        // Payments are declined until setPaymentsApproved(true) is called. A decline still
        // finishes with RESULT_OK and carries status "0", so the outcome is in the extras, not in
        // the result code.
        ShadowActivity declined = shadowOf(pay(details("INV-1", "25.00")));
        assertEquals(Activity.RESULT_OK, declined.getResultCode());
        assertEquals("0", declined.getResultIntent().getStringExtra("paymentStatus"));
        assertEquals("The payment was declined.", declined.getResultIntent().getStringExtra("paymentMessage"));
        assertEquals("POST /payment/pay", server.lastRequestLine());
        // The Authorization header is built from the developerKey field, so the "dev-key" set in
        // details() arrives as "Bearer dev-key".
        assertEquals("Bearer dev-key", server.lastRequestHeaders().get("Authorization").get(0));

        // The approval flag lasts only for this test's server, because @Before starts a new server
        // for every test.
        server.setPaymentsApproved(true);
        ShadowActivity paid = shadowOf(pay(details("INV-2", "25.00")));
        assertEquals("00", paid.getResultIntent().getStringExtra("paymentStatus"));
    }

    @Test
    public void refusedRequestIsReportedAsAnError() throws Exception {
        // An amount of "0" is expected to end with status "-901" and the error layout shown, not
        // with a decline.
        BraveDexActivity activity = pay(details("INV-3", "0"));
        assertEquals("-901", shadowOf(activity).getResultIntent().getStringExtra("paymentStatus"));
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
    }

    @Test
    public void missingDeveloperKeyEndsBeforeAnyRequest() {
        PaymentDetails details = details("INV-4", "25.00");
        // With no developer key the screen finishes during setup, so no waiting loop is needed,
        // and the error text comes back in the "_em" extra.
        details.developerKey = null;
        BraveDexActivity activity = Robolectric.buildActivity(BraveDexActivity.class, intent(details)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("Invalid 'developerKey' or not provided", shadowOf(activity).getResultIntent().getStringExtra("_em"));
    }

    /**
     * Fills every field a request uses. Each test then changes one field, or the invoice and
     * amount, to make its case.
     */
    static PaymentDetails details(String invoice, String amount) {
        PaymentDetails details = new PaymentDetails();
        details.developerKey = "dev-key";
        details.merchantId = 77L;
        details.hash = "hash";
        details.environment = PaymentDetails.Environment.STAGING;
        details.invoiceNumber = invoice;
        details.redirectUrl = "https://shop.example/return";
        details.paymentAmount = amount;
        details.buyerEmail = "aina@example.com";
        details.buyerName = "Aina Rahman";
        details.buyerPhone = "60123456789";
        return details;
    }

    static Intent intent(PaymentDetails details) {
        // The details travel in the "_pr" extra, which is the key the screen reads them from.
        return new Intent(RuntimeEnvironment.getApplication(), BraveDexActivity.class).putExtra("_pr", details);
    }

    /** Starts the screen and waits for the gateway's answer to set the result. */
    static BraveDexActivity pay(PaymentDetails details) throws InterruptedException {
        BraveDexActivity activity = Robolectric.buildActivity(BraveDexActivity.class, intent(details)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Runs at most 100 rounds, each advancing the looper clock 50 ms and sleeping 50 ms of
        // real time so the server's answer can arrive from another thread. The loop ends early
        // once a result intent is set, and the activity is returned either way, so a timeout shows
        // up as a failed assertion in the caller.
        for (int i = 0; i < 100 && shadow.getResultIntent() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return activity;
    }
}
