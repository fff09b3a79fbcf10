/*
 * Drives the More tab under Robolectric against a BackendServer started for each test.
 * MoreFragment is hosted in a bare AppCompatActivity, and a member is signed in by saving a
 * session with a token the server issued. RemoteConfig.navigator is swapped for a recorder, so
 * navigator calls can be checked. Logout is followed through the confirm dialog, the server
 * request, the saved session and the toast. The other tests check which history and info rows go
 * through the navigator and which start an activity directly.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.auth.mapping.AccountApi;
import app.component.RemoteConfig;
import app.session.EventBus;
import app.session.LoginSuccessEvent;
import backend.BackendServer;
import com.obtevia.loyalty2.browser.BrowserActivity;
import com.talvaren.R;
import config.AppNavigator;
import loyalty.ApiClient;
import loyalty.LoyaltyErrorParser;
import member.CollectionUtils;
import network.ApiException;
import reactive.Subscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The More tab against the backend stand-in: logout, the history rows and the info links.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoreFragmentTest {

    static final String MEMBER = "60123456789";

    BackendServer server;
    AppNavigator previousNavigator;
    final List<String> navigations = new ArrayList<>();
    AppCompatActivity host;
    MoreFragment more;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        useApi(server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // The EventBus is created only when missing, and the session is cleared either way, so
        // every test starts signed out.
        if (EventBus.instance == null) {
            EventBus.instance = new EventBus(app);
        }
        EventBus.getInstance().clearSession();
        // Dropping the cached profile keeps an earlier test's account out of this one.
        AccountApi.cachedProfile = null;
        previousNavigator = RemoteConfig.navigator;
        // The previous navigator is kept so stopBackend can restore it.
        RemoteConfig.navigator = new RecordingNavigator();
    }

    @After
    public void stopBackend() {
        RemoteConfig.navigator = previousNavigator;
        EventBus.getInstance().clearSession();
        server.stop();
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        // The app state this test set up is let go, so the next test class starts the app afresh.
        EventBus.instance = null;
        CollectionUtils.authRepository = null;
    }

    static void useApi(String baseUrl) {
        System.setProperty(ApiClient.BASE_URL_PROPERTY, baseUrl);
        ApiClient.init(ApiClient.newHttpClient(RuntimeEnvironment.getApplication()));
        // Also used mid-test to move ApiClient to another base URL after sign-in; authRepository
        // is dropped each time ApiClient is initialised again.
        CollectionUtils.authRepository = null;
    }

    /** Stands where the application's navigator would: records which screen was asked for. */
    final class RecordingNavigator implements AppNavigator {
        @Override public void openAuthGateway(Context from) { navigations.add("sign-in"); }
        @Override public void openAuthGatewayFromFragment(Fragment fragment) { navigations.add("sign-in"); }
        @Override public void openSalesHistory(Fragment fragment) { navigations.add("sales-history"); }
        /**
         * Records nothing, so it never shows up in navigations.
         */
        @Override public void onOptionalNavigation() { }
        /**
         * Browser calls record the URL itself.
         */
        @Override public void openBrowser(Context from, String url, Bundle options) { navigations.add(url); }
        @Override public void openBrowserFromFragment(Fragment fragment, String url) { navigations.add(url); }
    }

    String signIn() {
        String token = server.issueToken(MEMBER);
        // The session ends one hour after sign-in, which is 3,600,000 ms.
        EventBus.getInstance().saveSession(new LoginSuccessEvent(MEMBER, "acc-1001", "XILNEX", token, true,
                new Date(), new Date(System.currentTimeMillis() + 3_600_000L)));
        return token;
    }

    void showMore() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so the AppCompat widgets inflate with an AppCompat theme.
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        host = controller.get();
        more = new MoreFragment();
        // commitNow adds the fragment synchronously, so its view and logoutButton exist when this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, more).commitNow();
    }

    static void settle(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 20 ms of looper time and 30 ms of real sleep, about ten seconds in
        // all. It does not fail on timeout, so the assertions that follow report it.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(30);
        }
        // A last 100 ms of looper time runs whatever the final step posted, such as a toast or a
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    AlertDialog confirmLogout() {
        more.logoutButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Logging out", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        return confirm;
    }

    static Object validate(String token) {
        Object[] outcome = new Object[1];
        // Asks the server directly about the token. The outcome is read right after subscribe, so
        // the call must complete during it, and an error is stored as the outcome.
        ApiClient.getInstance().getRetrofit().create(app.account.network.AccountApi.class).validateToken(token)
                .onErrorResumeNext(new app.auth.mapping.ErrorResultMapper())
                .subscribe(new Subscriber<Object>() {
                    @Override public void onSubscribe(app.disposable.Disposable d) { }
                    @Override public void onNext(Object value) { outcome[0] = value; }
                    @Override public void onError(Throwable e) { outcome[0] = e; }
                });
        return outcome[0];
    }

    @Test
    public void loggingOutAsksFirstThenSignsOutOnTheServerAndClearsTheSavedSession() throws InterruptedException {
        String token = signIn();
        showMore();
        assertEquals(View.VISIBLE, more.logoutButton.getVisibility());
        // The last request before the dialog, used to show that asking for confirmation sends
        // nothing.
        String lastRequest = server.lastRequestLine();

        AlertDialog confirm = confirmLogout();
        assertEquals(lastRequest, server.lastRequestLine());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> EventBus.getInstance().session == null);

        assertEquals("POST /api/accounts/Logout", server.lastRequestLine());
        assertNull(EventBus.getInstance().session);
        // A new EventBus is built from the application context. Null here means the stored session
        // was removed, not only the one in memory.
        assertNull(new EventBus(RuntimeEnvironment.getApplication()).session);
        assertEquals("Successfully logged out", ShadowToast.getTextOfLatestToast());
        // The server no longer accepts the old token, so it was revoked there and not just dropped
        // on the device.
        assertTrue(validate(token) instanceof ApiException);
    }

    @Test
    public void aNetworkFailureKeepsTheMemberSignedInAndShowsTheMessage() throws InterruptedException {
        signIn();
        // A host under .invalid never resolves, so the logout request fails with a connection
        // error after the session was saved.
        useApi("http://talvaren-backend.invalid/api/");
        showMore();

        confirmLogout().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for an AlertDialog whose message is the connection error text. At first the latest
        // dialog is still the confirm dialog.
        settle(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()
                .toString().equals(LoyaltyErrorParser.CONNECTION_ERROR));

        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(LoyaltyErrorParser.CONNECTION_ERROR,
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // The failed logout leaves the session in place.
        assertNotNull(EventBus.getInstance().session);
    }

    @Test
    public void theHistoryRowsAskToSignInWhenSignedOut() {
        showMore();
        assertEquals(View.GONE, more.logoutButton.getVisibility());

        more.getView().findViewById(R.id.navPurchaseHistoryLabel).performClick();
        more.getView().findViewById(R.id.navRewardsHistoryLabel).performClick();

        // Both rows ask the navigator for sign-in, and neither starts an activity directly.
        assertEquals(List.of("sign-in", "sign-in"), navigations);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void theHistoryRowsOpenTheHistoriesWhenSignedIn() {
        signIn();
        showMore();

        more.getView().findViewById(R.id.navPurchaseHistoryLabel).performClick();
        more.getView().findViewById(R.id.navRewardsHistoryLabel).performClick();

        // Purchase history goes through the navigator, while rewards history starts its activity
        // directly, so only one navigation is recorded.
        assertEquals(List.of("sales-history"), navigations);
        assertEquals("com.talvaren.presentation.activity.RewardsHistoryActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theInfoRowsOpenTheInAppBrowser() {
        showMore();

        more.getView().findViewById(R.id.navFaqsLabel).performClick();
        // getNextStartedActivity takes the intent off the queue, so each intent is read right
        // after its click.
        Intent faq = shadowOf(host).getNextStartedActivity();
        more.getView().findViewById(R.id.navPrivaryPolicyLabel).performClick();
        Intent privacy = shadowOf(host).getNextStartedActivity();

        // The info rows start the browser activity themselves instead of going through the
        // recording navigator.
        assertEquals(BrowserActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("https://app.restaurant.example/faq/", faq.getStringExtra(BrowserActivity.EXTRA_URL));
        assertEquals("https://app.restaurant.example/app-privacy-policy/", privacy.getStringExtra(BrowserActivity.EXTRA_URL));
    }
}
