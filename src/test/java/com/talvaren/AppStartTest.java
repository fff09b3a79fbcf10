/*
 * Starts the app as the test host does, with the manifest's application, and drives the splash
 * screen against one local backend server shared by the whole class. The two URL properties are
 * set in @BeforeClass so they are in place before each test's application is created. @After
 * resets the static start state and the server's app versions, so the next test starts as a first
 * run. splashGoesTo() builds the splash, lets its background calls finish through settle(), and
 * returns the screen the splash started, which the tests follow into the tutorial, home, the
 * session check or a forced update dialog.
 */
package com.talvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.component.RemoteConfig;
import app.session.EventBus;
import app.session.LoginSuccessEvent;
import app.update.MaintenanceDialogHelper;
import app.update.MaintenanceStatus;
import app.update.ScheduledMaintenance;
import backend.BackendServer;
import com.talvaren.presentation.activity.HomeActivity;
import com.talvaren.presentation.activity.MbAuthGatewayActivity;
import com.talvaren.presentation.activity.SplashActivity;
import com.talvaren.presentation.activity.TutorialScreenActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;

/**
 * The start as the host runs it: TalvarenApplication from the manifest, then the launcher, against
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("talvaren.api.url", server.baseUrl());
        System.setProperty("talvaren.appcontrol.url", server.appControlBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test gets a fresh application; the app's one-time start state is let go for the next. */
    @After
    public void allowNextStart() {
        // RemoteConfig and the EventBus singleton are static and outlive the per-test application.
        // They are released here, or the next test would reuse this test's config and session.
        RemoteConfig.allowReinit = true;
        EventBus.instance = null;
        // The forced update test raises the versions to 5. Resetting them to 1 stops that test
        // from making later tests show the update dialog.
        server.setAppVersions("com.talvaren", 1, 1);
    }

    static void settle() throws InterruptedException {
        // Forty rounds of idle plus a 25 ms sleep give background network calls about one second
        // to post back. The final idle runs whatever they posted during the last sleep.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent splashGoesTo() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        // Returns null when the splash started nothing, which the forced update test relies on.
        return shadowOf(splash).getNextStartedActivity();
    }

    static LoginSuccessEvent session(String token, long validForMillis) {
        long now = System.currentTimeMillis();
        // The session is issued now and expires validForMillis later, so each caller chooses the
        // stored expiry.
        return new LoginSuccessEvent("60123456789", "acc-1", "XILNEX", token, true, new Date(now), new Date(now + validForMillis));
    }

    @Test
    public void firstRunGoesThroughTheTutorialToHome() throws InterruptedException {
        Intent toTutorial = splashGoesTo();
        assertEquals(TutorialScreenActivity.class.getName(), toTutorial.getComponent().getClassName());

        TutorialScreenActivity tutorial = Robolectric.buildActivity(TutorialScreenActivity.class, toTutorial).setup().get();
        assertEquals(View.GONE, tutorial.finishButton.getVisibility());
        // Two clicks move from the first tutorial page to the page where the finish button is
        // expected to become visible.
        tutorial.rightChevron.performClick();
        tutorial.rightChevron.performClick();
        settle();
        assertEquals(View.VISIBLE, tutorial.finishButton.getVisibility());
        tutorial.finishButton.performClick();
        Intent toHome = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());

        // Granted, so home's next start is the one the toolbar makes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        settle();
        assertEquals(View.VISIBLE, home.notLoggedInText.getVisibility());
        assertEquals(R.id.mNavHome, home.bottomNav.getSelectedItemId());
        // Signed out, the toolbar opens the sign-in gateway through the application's navigator.
        home.toolbar.performClick();
        assertEquals(MbAuthGatewayActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondRunSkipsTheTutorial() throws InterruptedException {
        // Writing false to this cached flag makes the splash treat the start as a later run.
        // commit() writes synchronously, so the value is stored before the splash reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.obtevia.talvaren.cache", 0)
                .edit().putBoolean("s.k.s.t.p.e", false).commit();
        assertEquals(HomeActivity.class.getName(), splashGoesTo().getComponent().getClassName());
    }

    @Test
    public void aValidSessionIsCheckedAndKeptAnExpiringOneCleared() throws InterruptedException {
        // A token issued by the server, with an expiry 20 hours ahead. The splash is expected to
        // validate it with the server and keep the session.
        EventBus.getInstance().saveSession(session(server.issueToken("60123456789"), Duration.ofHours(20).toMillis()));
        assertNotNull(splashGoesTo());
        assertEquals("GET /api/tokens/validate", server.lastRequestLine());
        assertNotNull(EventBus.getInstance().session);

        // The stand-in's token runs out within two hours: the splash clears the session.
        server.setTokenLifetime(Duration.ofHours(1));
        // Both the server's token lifetime and the stored expiry are now one hour. The splash is
        // expected to clear the session while still starting a next screen.
        EventBus.getInstance().saveSession(session(server.issueToken("60123456789"), Duration.ofHours(1).toMillis()));
        assertNotNull(splashGoesTo());
        assertNull(EventBus.getInstance().session);
        // Puts the lifetime back to 24 hours, because the server is shared by every test in the
        // class.
        server.setTokenLifetime(Duration.ofHours(24));
    }

    @Test
    public void aForcedUpdateShowsTheDialogAndStaysOnTheSplash() throws InterruptedException {
        // Versions of 5 on the server make this start a forced update. The splash is expected to
        // start nothing and to show a dialog that cannot be cancelled.
        server.setAppVersions("com.talvaren", 5, 5);
        assertNull(splashGoesTo());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void anActiveScheduledMaintenanceWithoutTextShowsNoDialogSoTheStartGoesOn() {
        MaintenanceDialogHelper helper = new MaintenanceDialogHelper(RuntimeEnvironment.getApplication(), null, "splash");
        // The message text is a single space. A maintenance that is active but has only blank text
        // must give false and show no dialog.
        ScheduledMaintenance blank = new ScheduledMaintenance(true, "Scheduled maintenance", " ", null, null);
        assertFalse(helper.showMaintenanceDialog(new MaintenanceStatus(null, null, blank, null, null)));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
