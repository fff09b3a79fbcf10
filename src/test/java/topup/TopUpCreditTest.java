/*
 * Drives the credit top-up activity under Robolectric against an in-memory backend server on a
 * free port. Before each test, the client, remote config and event bus are wired to that server,
 * and a session is saved with a token issued directly by the server. Tests fill the form, click
 * confirm and settle the main looper. They then read the card's credit back over HTTP, so each
 * check is made against the backend's own state. Navigator counts optional navigations, which
 * stands for the payment reaching the host app.
 */
package topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.auth.mapping.AccountApi;
import app.component.RemoteConfig;
import app.loyalty.DisplayMode;
import app.loyalty.MembershipRepositoryProvider;
import app.session.EventBus;
import member.CollectionUtils;
import app.session.LoginSuccessEvent;
import backend.BackendServer;
import cache.ProviderCache;
import config.AppNavigator;
import loyalty.ApiClient;
import payment.PaymentGateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.obtevia.loyalty2.collection.bravedex.impl.BraveDexCollectionImpl;
import com.obtevia.loyalty2.collection.ipay.impl.IPayCollectionImpl;
import com.obtevia.loyalty2.membership.presentation.activity.TopUpCreditActivity;
import com.talvaren.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The credit top-up screen, started with its gateway extra, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopUpCreditTest {

    /**
     * issueToken looks this username up in the server's seeded accounts, so it has to exist in the
     * seed.
     */
    static final String MEMBER = "60123456789";
    /**
     * The first card the server returns for MEMBER, which the screen is expected to show.
     */
    static final String CARD = "8800000000001001";

    BackendServer server;
    Context context;
    String token;
    /**
     * Incremented only by Navigator.onOptionalNavigation. JUnit builds a new instance for each
     * test, so it starts at zero every time.
     */
    int optionalNavigations;

    @Before
    public void signIn() throws Exception {
        server = BackendServer.start(0);
        // baseUrl() ends in /api/, so relative paths such as MemberCards resolve under this test's
        // server.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
        context = RuntimeEnvironment.getApplication();
        ApiClient.init(ApiClient.newHttpClient(context));
        RemoteConfig.context = context;
        // No remote config overrides by default; one test replaces this map before opening the
        // screen.
        RemoteConfig.defaults = Collections.emptyMap();
        RemoteConfig.navigator = new Navigator();
        EventBus.instance = new EventBus(context);
        // Signs in without the HTTP login flow. credit() reuses the same token for its own
        // request.
        token = server.issueToken(MEMBER);
        EventBus.getInstance().saveSession(new LoginSuccessEvent(MEMBER, "1001", "xilnex", token, true, new Date(), null));
        // Shared state from earlier tests in this JVM points at their servers.
        MembershipRepositoryProvider.instance = null;
        // These caches may still hold objects built against an earlier test's server, so they are
        // cleared and rebuilt on demand.
        ProviderCache.collectionProvider = null;
        AccountApi.cachedProfile = null;
    }

    @After
    public void stop() {
        server.stop();
        // The app state this test set up is let go, so the next test class starts the app afresh.
        EventBus.instance = null;
        CollectionUtils.authRepository = null;
        RemoteConfig.context = null;
    }

    @Test
    public void declinedTopUpShowsTheGatewaysMessageAndKeepsTheBalance() throws Exception {
        TopUpCreditFragment fragment = open();
        assertEquals(CARD, fragment.cardNumberView.getText().toString());

        topUp(fragment, "20");

        // Payments are declined by default, so the gateway's message is shown in a dialog and the
        // credit stays at the seeded 50.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("The payment was declined.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(50.0, credit(), 0.001);
        assertEquals(0, optionalNavigations);

        // Retry in the dialog submits the same form again.
        server.setPaymentsApproved(true);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Resubmitting the same 20 now succeeds: 50 + 20 = 70, with one optional navigation.
        assertEquals(70.0, credit(), 0.001);
        assertEquals(1, optionalNavigations);
    }

    @Test
    public void paidTopUpGrowsTheBalanceByTheAmountAndReachesTheHost() throws Exception {
        server.setPaymentsApproved(true);
        TopUpCreditFragment fragment = open();

        topUp(fragment, "20");

        assertEquals(70.0, credit(), 0.001);
        assertEquals(1, optionalNavigations);
        assertFalse(fragment.progressDialog.isShowing());
        // The billing details are kept for the next top-up.
        assertEquals("aina@example.com", context.getSharedPreferences("com.obtevia.loyalty2.membership.presentation", 0).getString("sp.k.e.a", null));
    }

    @Test
    public void amountFailingThePatternIsRefusedBeforeAnyRequest() throws Exception {
        Map<String, Object> config = new HashMap<>();
        // Switches the amount input to button mode, where a typed amount of 5 fails the field's
        // pattern.
        config.put(":loyalty:membership:creditTopUpAmount-method", DisplayMode.BUTTON);
        RemoteConfig.defaults = config;
        server.setPaymentsApproved(true);
        TopUpCreditFragment fragment = open();

        fragment.amountChipInput.setText("5");
        fillBilling(fragment);
        fragment.requireView().findViewById(R.id.vConfirmAction).performClick();
        settle();

        assertNotNull(fragment.amountChipLayout.getError());
        // The last request seen by the server is not a payment POST, so validation stopped the
        // submission before any payment call was made.
        assertFalse(server.lastRequestLine().startsWith("POST /api/payments"));
        assertEquals(50.0, credit(), 0.001);

        // A preset button puts an amount that passes.
        fragment.amountChipGrid.getChildAt(0).performClick();
        fragment.requireView().findViewById(R.id.vConfirmAction).performClick();
        settle();
        assertEquals(60.0, credit(), 0.001);
    }

    @Test
    public void aLaterOpeningWithAnotherGatewayPaysThroughThatGateway() throws Exception {
        // Both screens are opened in the same test without clearing ProviderCache, so the second
        // one must take its collection from the new gateway extra rather than reuse the first.
        assertTrue(open().paymentPresenter.resources.value instanceof IPayCollectionImpl);
        assertTrue(open(PaymentGateway.BraveDex).paymentPresenter.resources.value instanceof BraveDexCollectionImpl);
    }

    TopUpCreditFragment open() throws InterruptedException {
        return open(PaymentGateway.IPay88);
    }

    /**
     * setup() runs the activity through create, start and resume; settle then lets its background
     * loads finish. The cast assumes the activity hosts TopUpCreditFragment in vFrame.
     */
    TopUpCreditFragment open(PaymentGateway gateway) throws InterruptedException {
        Intent intent = new Intent(context, TopUpCreditActivity.class)
                .putExtra("EXTRA_PAYMENT_GATEWAY", gateway);
        TopUpCreditActivity activity = Robolectric.buildActivity(TopUpCreditActivity.class, intent).setup().get();
        settle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.vFrame);
        return (TopUpCreditFragment) fragment;
    }

    void topUp(TopUpCreditFragment fragment, String amount) throws InterruptedException {
        // Passing false to setText stops the auto-complete field from filtering on the new text.
        fragment.amountListInput.setText(amount, false);
        fillBilling(fragment);
        fragment.requireView().findViewById(R.id.vConfirmAction).performClick();
        settle();
    }

    static void fillBilling(TopUpCreditFragment fragment) {
        fragment.billingEmailInput.setText("aina@example.com");
        fragment.billingNameInput.setText("Aina Rahman");
        fragment.billingContactInput.setText("60123456789");
    }

    /** The credit on the member's card, as the stand-in holds it. */
    double credit() throws Exception {
        // GET api/MemberCards with the session token; the first card in the returned array is
        // read.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "MemberCards").openConnection();
        connection.setRequestProperty("token", token);
        try (InputStream in = connection.getInputStream()) {
            JsonArray cards = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
            return cards.get(0).getAsJsonObject().get("currentCredit").getAsDouble();
        }
    }

    /** Lets the background calls finish and their results reach the main looper. */
    static void settle() throws InterruptedException {
        // There is no early exit: each call advances about 1.5 s of looper time in 50 ms steps, so
        // delayed posts also run, and it sleeps about 0.9 s of real time so the HTTP threads can
        // answer.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }

    /**
     * Only onOptionalNavigation is recorded; every other navigation is a no-op so it cannot leave
     * the screen under test.
     */
    final class Navigator implements AppNavigator {
        @Override public void openAuthGateway(Context from) {}
        @Override public void openAuthGatewayFromFragment(Fragment fragment) {}
        @Override public void openSalesHistory(Fragment fragment) {}
        @Override public void onOptionalNavigation() { optionalNavigations++; }
        @Override public void openBrowser(Context from, String url, Bundle options) {}
        @Override public void openBrowserFromFragment(Fragment fragment, String url) {}
    }
}
