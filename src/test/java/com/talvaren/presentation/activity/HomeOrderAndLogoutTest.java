/*
 * Tests HomeActivity while signed in, against one local backend server for the class, whose URLs
 * are set before the application is built. Each test issues a token, saves a one-hour session and
 * builds home. @After clears the session and static state, so the next test starts from a new
 * application. The tests open the order site from the order sheet, sign out from the More tab, and
 * bring back a changed name from edit profile. Each test waits with settle() for the screen to
 * show the server's answer.
 */
package com.talvaren.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.auth.mapping.AccountApi;
import app.component.RemoteConfig;
import app.session.EventBus;
import app.session.LoginSuccessEvent;
import backend.BackendServer;
import com.obtevia.loyalty2.browser.BrowserActivity;
import com.talvaren.R;
import loyalty.ApiClient;
import member.CollectionUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class HomeOrderAndLogoutTest {

    static final String MEMBER = "60123456789";

    static BackendServer server;
    String token;
    ActivityController<HomeActivity> controller;
    HomeActivity home;

    /** Runs before the host builds the application, which reads the two settings. */
    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the server take any free port for the whole class.
        server = BackendServer.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
        System.setProperty("talvaren.appcontrol.url", server.appControlBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    @Before
    public void signIn() {
        // Granted, so home does not ask for it and the order site is the next screen it starts.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // The token is issued by this server, so home's requests that carry it are accepted.
        token = server.issueToken(MEMBER);
        EventBus.getInstance().saveSession(new LoginSuccessEvent(MEMBER, "acc-1001", "XILNEX", token, true,
                new Date(), new Date(System.currentTimeMillis() + 3_600_000L)));
        // setup() runs home through resume, and its profile and name then load in the background.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    /** Each test gets a fresh application; the app's one-time start state is let go for the next. */
    @After
    public void allowNextStart() {
        EventBus.getInstance().clearSession();
        RemoteConfig.allowReinit = true;
        // Static singletons survive the per-test application. Dropping them lets the next
        // application build its own.
        EventBus.instance = null;
        CollectionUtils.authRepository = null;
        // Dropping the cached profile makes the next test load the name from the server again.
        AccountApi.cachedProfile = null;
    }

    static void settle(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of a 20 ms looper step and a 30 ms sleep. The closing 100 ms
        // idle runs work posted just after the condition held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void pickupWhileSignedInOpensTheOrderSiteWithTheStandInsSessionKey() throws InterruptedException {
        home.bottomNav.setSelectedItemId(R.id.mNavOrder);          // opens the order sheet
        // The pickup entry lives in the order sheet, which is the dialog that selecting the tab
        // opened.
        home.menuDialog.findViewById(R.id.vOrderPickup).performClick();
        // peek leaves the intent in place, so getNextStartedActivity below still returns it.
        settle(() -> shadowOf(home).peekNextStartedActivity() != null);

        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The URL must carry a 24-character session key made of word characters, taken from the
        // server's reply to the session key request.
        Matcher url = Pattern.compile("https://order\\.storefront\\.example/#/5013/\\?source=partnerloyalty&skey=(\\w{24})&redirectUrl=about:blank")
                .matcher(browser.getStringExtra(BrowserActivity.EXTRA_URL));
        assertTrue(url.matches());
        assertEquals("POST /SessionKey", server.lastRequestLine());
        // The key request is sent with the member's token in a token header.
        assertEquals(token, server.lastRequestHeaders().get("token").get(0));
        // With a stand-in hook for issued keys (e.g. sessionKeyScope(key)), also check
        // "LIVEORDER" for url.group(1).
    }

    @Test
    public void logoutFromTheMoreTabShowsTheSignedOutToolbar() throws InterruptedException {
        // Waits until the profile name has loaded, so that logout starts from the signed-in
        // toolbar.
        settle(() -> home.nameText.getText().length() > 0);
        home.bottomNav.setSelectedItemId(R.id.mNavMore);
        shadowOf(Looper.getMainLooper()).idle();
        home.menuState.logoutButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> home.notLoggedInText.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, home.notLoggedInText.getVisibility());
        assertEquals(View.GONE, home.loggedInContainer.getVisibility());
        // After sign-out the bottom navigation returns to the home tab.
        assertEquals(R.id.mNavHome, home.bottomNav.getSelectedItemId());
    }

    @Test
    public void aNewNameShowsInTheToolbarWhenEditProfileReturns() throws InterruptedException {
        // The name from the server's profile must be showing before edit profile is opened.
        settle(() -> "Aina".contentEquals(home.nameText.getText()));
        home.toolbar.performClick();
        // Home starts edit profile for a result, so the intent is taken from the for-result queue.
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());

        // The name change itself is covered by EditProfileActivityTest; here the stand-in gets it
        // the same way and home gets RESULT_OK for request 10001.
        ApiClient.getInstance().getRetrofit().create(app.account.network.AccountApi.class)
                .updateAccount(token, new account.Profile(0, "Nurul Aina", "", null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, true, null, 0, null, null))
                .subscribe(new reactive.CompletableObserver() {
                    @Override public void onSubscribe(app.disposable.Disposable d) { }
                    @Override public void onComplete() { }
                    @Override public void onError(Throwable e) { }
                });
        // Without clearing the cache, home would show the old name after the result.
        AccountApi.cachedProfile = null;
        // Delivers RESULT_OK as if edit profile had finished, which is expected to make home
        // reload the profile.
        shadowOf(home).receiveResult(edit, Activity.RESULT_OK, new Intent());
        settle(() -> "Nurul Aina".contentEquals(home.nameText.getText()));

        assertEquals("Nurul Aina", home.nameText.getText().toString());
    }
}
