/*
 * Runs EditProfileActivity under Robolectric against a local backend server started for each test.
 * A signed-in session and a password rule are put into RemoteConfig before the activity is built.
 * The helpers pump the main looper until a condition holds, find the fragment now in the
 * activity's container, wait for dialogs, and call the account service directly through
 * ApiClient's Retrofit to check what the server stored. Tests go from the loaded profile summary
 * into the name editor or the password form, act on the inputs, then compare dialog text, field
 * errors and the server's last request line. @After restores the config defaults and clears the
 * session and static state for later tests.
 */
package com.talvaren.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import account.LoginRequest;
import account.Profile;
import account.TokenDetails;
import app.auth.mapping.AccountApi;
import app.component.RemoteConfig;
import app.screens.EditNameFragment;
import app.screens.EditProfileDetailFragment;
import app.session.EventBus;
import app.session.LoginSuccessEvent;
import backend.BackendServer;
import com.talvaren.R;
import loyalty.ApiClient;
import loyalty.auth.EditProfileChangePasswordFragment;
import member.CollectionUtils;
import reactive.Subscriber;
import result.Result;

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

import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

/**
 * Edit profile from its activity against the backend stand-in: the profile summary, the name
 * editor and the password change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditProfileActivityTest {

    static final String MEMBER = "60123456789";
    static final String PASSWORD = "secret123";
    static final String MISMATCH = "8 to 16 characters with at least 1 alphanumeric and 1 special characters";

    BackendServer server;
    Map<String, Object> previousDefaults;
    String token;
    ActivityController<EditProfileActivity> controller;
    EditProfileActivity activity;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // ApiClient.init must come after the property is set, so that the client it builds targets
        // this test's server.
        ApiClient.init(ApiClient.newHttpClient(app));
        // Reuses an EventBus that is already there, and creates one only when none exists.
        if (EventBus.instance == null) {
            EventBus.instance = new EventBus(app);
        }
        // Both caches are static. Clearing them makes the profile load from this test's server
        // instead of reusing a previous test's data.
        CollectionUtils.authRepository = null;
        AccountApi.cachedProfile = null;
        // The password rule of the app's configuration (TalvarenApplication).
        previousDefaults = RemoteConfig.defaults;
        Map<String, Object> config = new HashMap<>();
        config.put(":loyalty:auth:input-password-pattern-mismatch-message", MISMATCH);
        // The rule needs a digit, one of the listed special characters and no whitespace, in 8 to
        // 16 characters. For example, "Newpass1!" passes, while "abcdefgh" fails because it has
        // neither a digit nor a special character.
        config.put(":loyalty:auth:input-pattern-password",
                Pattern.compile("^(?=.*[0-9])(?=.*[@#$%^&+=\\\\/!?:,().{}\\[\\]~\\-_])(?=\\S+$).{8,16}$"));
        RemoteConfig.defaults = config;
        // The token comes from this server, so calls that carry it are accepted. The session runs
        // for one hour from now.
        token = server.issueToken(MEMBER);
        EventBus.getInstance().saveSession(new LoginSuccessEvent(MEMBER, "acc-1001", "XILNEX", token, true,
                new Date(), new Date(System.currentTimeMillis() + 3_600_000L)));
        // setup() takes the activity through create, start and resume, so each test begins on its
        // first screen.
        controller = Robolectric.buildActivity(EditProfileActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopBackend() {
        RemoteConfig.defaults = previousDefaults;
        EventBus.getInstance().clearSession();
        server.stop();
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        // The app state this test set up is let go, so the next test class starts the app afresh.
        EventBus.instance = null;
        CollectionUtils.authRepository = null;
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    static void settle(BooleanSupplier condition) throws InterruptedException {
        // Each of at most 200 rounds advances the looper clock 20 ms and sleeps 30 ms so
        // background responses can post. The final 100 ms idle runs work posted right after the
        // condition became true. This returns either way, so the caller asserts afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    Fragment screen() {
        // Returns the fragment now in the edit profile container, or null if none is attached.
        return activity.getSupportFragmentManager().findFragmentById(R.id.vEditProfileFragmentLayout);
    }

    <T extends Fragment> T waitForScreen(Class<T> type) throws InterruptedException {
        // A fragment without a view is not yet ready for clicks, so both conditions are required.
        settle(() -> type.isInstance(screen()) && screen().getView() != null);
        assertTrue("expected " + type.getSimpleName() + " but was " + screen(), type.isInstance(screen()));
        return type.cast(screen());
    }

    /** Lets a request that should not be made have the time to reach the stand-in. */
    static void pause() throws InterruptedException {
        // Unlike settle there is no condition to wait for, only time for a request that ought not
        // to be sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    EditProfileDetailFragment loadedDetail() throws InterruptedException {
        EditProfileDetailFragment detail = waitForScreen(EditProfileDetailFragment.class);
        // The screen appears before its profile arrives, so fields are checked only once profile
        // is set.
        settle(() -> detail.profile != null);
        return detail;
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    Dialog waitForDialog() throws InterruptedException {
        // The latest dialog must also be showing, because an older, dismissed dialog can still be
        // the latest one.
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The app's account service on the stand-in; the adapter answers on the calling thread. */
    static <T> Object await(Result<T> source) {
        // A one-slot array lets the anonymous subscriber hand back either the value or the
        // Throwable. The slot is read right after subscribe returns, so it is null if no answer
        // has come by then, and callers tell success from failure by type.
        Object[] outcome = new Object[1];
        source.subscribe(new Subscriber<T>() {
            @Override public void onSubscribe(app.disposable.Disposable d) { }
            @Override public void onNext(T value) { outcome[0] = value; }
            @Override public void onError(Throwable e) { outcome[0] = e; }
        });
        return outcome[0];
    }

    static app.account.network.AccountApi accounts() {
        // Creates a service from the app's own Retrofit, so calls use the same base URL and client
        // as the screens.
        return ApiClient.getInstance().getRetrofit().create(app.account.network.AccountApi.class);
    }

    EditProfileChangePasswordFragment openChangePassword() throws InterruptedException {
        loadedDetail().getView().findViewById(R.id.vChangePassword).performClick();
        return waitForScreen(EditProfileChangePasswordFragment.class);
    }

    static void fill(EditProfileChangePasswordFragment form, String current, String next, String confirm) {
        form.currentPasswordInput.setText(current);
        form.newPasswordInput.setText(next);
        form.confirmPasswordInput.setText(confirm);
        // Clicking the confirm button submits all three fields at once.
        form.getView().findViewById(R.id.vConfirmPassword).performClick();
    }

    @Test
    public void theSummaryShowsTheSignedInMembersProfile() throws InterruptedException {
        EditProfileDetailFragment detail = loadedDetail();

        assertEquals("Aina", text(detail.nameInput));
        assertEquals("aina@example.com", text(detail.emailInput));
        assertEquals("60123456789", text(detail.mobileInput));
        assertEquals("Female", text(detail.genderInput));
        // The server's date of birth is shown as day/month/year without leading zeros.
        assertEquals("14/7/1992", text(detail.dobInput));
        assertEquals(View.VISIBLE, detail.scrollView.getVisibility());
    }

    @Test
    public void leavingTheScreenDisposesItsPresenter() throws InterruptedException {
        EditProfileDetailFragment detail = loadedDetail();

        // Driving the lifecycle to destroy must detach the fragment's listener and the presenter's
        // view.
        controller.pause().stop().destroy();

        assertNull(detail.listener);
        assertNull(detail.presenter.view);
    }

    @Test
    public void changingTheNameUpdatesItOnTheServerAndReturnsOk() throws InterruptedException {
        loadedDetail().nameInput.performClick();
        EditNameFragment editor = waitForScreen(EditNameFragment.class);
        assertEquals("Aina", text(editor.nameInput));

        editor.nameInput.setText("Nurul Aina");
        editor.confirmButton.performClick();
        Dialog success = waitForDialog();

        assertEquals(activity.getString(R.string.editProfile_editName_dialog_successDesc),
                dialogText(success, android.R.id.message));
        // Reads the account back from the server to confirm what was stored, not only what the
        // screen shows.
        Profile saved = (Profile) await(accounts().getAccount(token));
        assertEquals("Nurul Aina", saved.getFirstName());
        // The whole input goes into the first name, which leaves the last name empty.
        assertEquals("", saved.getLastName());
        assertEquals("aina@example.com", saved.getEmail());
        // The cached profile is dropped so that home loads the new name.
        assertNull(AccountApi.cachedProfile);

        success.dismiss();
        // Dismissing the success dialog is what finishes the activity with RESULT_OK.
        settle(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aNameWithDigitsIsRejectedAndNotSent() throws InterruptedException {
        loadedDetail().nameInput.performClick();
        EditNameFragment editor = waitForScreen(EditNameFragment.class);
        // Recorded before the click. If the last request line is unchanged afterwards, the invalid
        // name was never sent.
        String lastRequest = server.lastRequestLine();

        editor.nameInput.setText("Aina 2");
        editor.confirmButton.performClick();
        pause();

        // The digit fails the name check on the device, before any request is made.
        assertEquals("Only alphabet is allowed", editor.inputLayout.getError().toString());
        assertEquals(lastRequest, server.lastRequestLine());
    }

    @Test
    public void aNewPasswordThatFailsThePatternShowsTheMismatchMessageAndSendsNothing() throws InterruptedException {
        EditProfileChangePasswordFragment form = openChangePassword();
        String lastRequest = server.lastRequestLine();

        fill(form, PASSWORD, "abcdefgh", "abcdefgh");
        pause();

        // This is the message configured in startBackend, so the check also shows that the form
        // reads its rule from RemoteConfig.
        assertEquals(MISMATCH, form.newPasswordLayout.getError().toString());
        assertEquals(lastRequest, server.lastRequestLine());
        assertEquals(View.VISIBLE, form.contentView.getVisibility());
    }

    @Test
    public void aRightNewPasswordIsTheOneTheNextLoginUses() throws InterruptedException {
        EditProfileChangePasswordFragment form = openChangePassword();

        fill(form, PASSWORD, "Newpass1!", "Newpass1!");
        Dialog success = waitForDialog();

        assertEquals(activity.getString(R.string.loyalty_auth_editProfile_changePassword_dialog_successTitle),
                dialogText(success, androidx.appcompat.R.id.alertTitle));
        assertEquals("POST /api/accounts/ChangePassword", server.lastRequestLine());
        // Logging in again proves the change: the new password must yield a TokenDetails, and the
        // old one must not.
        Object withNew = await(accounts().login(new LoginRequest(new LoginRequest.XilnexCredentials(MEMBER, "Newpass1!"))));
        assertTrue(withNew instanceof TokenDetails);
        Object withOld = await(accounts().login(new LoginRequest(new LoginRequest.XilnexCredentials(MEMBER, PASSWORD))));
        assertFalse(withOld instanceof TokenDetails);
    }

    @Test
    public void aWrongCurrentPasswordShowsTheServersMessageAndKeepsTheForm() throws InterruptedException {
        EditProfileChangePasswordFragment form = openChangePassword();

        fill(form, "not-my-password", "Newpass1!", "Newpass1!");
        Dialog error = waitForDialog();

        // The message comes from the server's response, and the form stays visible so the member
        // can try again.
        assertEquals("The current password is incorrect.", dialogText(error, android.R.id.message));
        assertEquals(View.VISIBLE, form.contentView.getVisibility());
    }
}
