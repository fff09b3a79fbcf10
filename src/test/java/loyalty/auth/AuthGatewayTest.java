/*
 * Drives the auth gateway activity under Robolectric with real clicks and typed text, while a
 * local BackendServer on a free port answers its HTTP calls. Each test then checks both the screen
 * flow and the server's state. Before each test the setup gives it a fresh server, API client,
 * cleared session and an auth configuration placed in RemoteConfig.defaults; after it, the
 * previous configuration is put back and the shared singletons are dropped. The helpers build on
 * each other: openGateway feeds openPhoneLookup, which feeds openLogin and fillRegistrationForm.
 * Each helper waits through settle until the expected fragment fills the frame before it makes the
 * next click. The tests then assert on dialogs, the saved session and the accounts the server
 * holds.
 */
package loyalty.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.auth.mapping.AccountApi;
import app.component.RemoteConfig;
import app.session.EventBus;
import app.session.LoginSuccessEvent;
import backend.BackendServer;
import com.talvaren.R;
import com.talvaren.presentation.activity.MbAuthGatewayActivity;
import loyalty.ApiClient;
import loyalty.LoyaltyErrorParser;
import member.AuthProvider;
import member.CollectionUtils;
import member.PhoneNumber;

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

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

/**
 * The auth gateway driven as a user drives it, against the backend stand-in: phone lookup,
 * registration with an OTP, password login and password reset by phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthGatewayTest {

    /**
     * A number the server already knows, since looking it up leads to the password screen rather
     * than to an OTP challenge; PASSWORD is its login password.
     */
    static final String MEMBER = "60123456789";
    static final String PASSWORD = "secret123";

    BackendServer server;
    /**
     * Kept so stopBackend can restore whatever configuration the app had before this test replaced
     * it.
     */
    Map<String, Object> previousDefaults;
    MbAuthGatewayActivity gateway;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the operating system pick a free port, so the server's base URL is only
        // known after start and is published under ApiClient's base-URL property before the client
        // is initialised.
        server = BackendServer.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        ApiClient.init(ApiClient.newHttpClient(app));
        // Created only when absent, because stopBackend nulls the instance; clearSession then
        // drops any login left over, so session asserts start from null.
        if (EventBus.instance == null) {
            EventBus.instance = new EventBus(app);
        }
        EventBus.getInstance().clearSession();
        // Cleared so no repository or cached profile carries over from an earlier test into this
        // one's flows.
        CollectionUtils.authRepository = null;
        AccountApi.cachedProfile = null;
        // The auth part of the app's configuration (TalvarenApplication).
        previousDefaults = RemoteConfig.defaults;
        // A new map replaces the defaults wholesale, so tests can put() extra keys into
        // RemoteConfig.defaults without touching previousDefaults.
        Map<String, Object> config = new HashMap<>();
        // Only phone and guest are offered, which is why guestClosesTheGateway finds the e-mail
        // button GONE.
        config.put(":loyalty:auth:authMethods", new AuthProvider[] {AuthProvider.XILNEX_PHONE, AuthProvider.GUEST});
        config.put(":loyalty:auth:reg-firstName-compulsory", true);
        config.put(":loyalty:auth:reg-email-compulsory", true);
        config.put(":loyalty:auth:reg-gender-compulsory", true);
        config.put(":loyalty:auth:reg-dob-compulsory", true);
        config.put(":loyalty:auth:reg-firstName-visible", true);
        config.put(":loyalty:auth:reg-email-visible", true);
        config.put(":loyalty:auth:reg-gender-visible", true);
        config.put(":loyalty:auth:reg-dob-visible", true);
        // Requires at least one digit, one symbol from the bracketed set, no whitespace and 8 to
        // 16 characters; for example "Secret#123" has 10 characters, a digit and '#', so the forms
        // below accept it.
        config.put(":loyalty:auth:input-pattern-password",
                Pattern.compile("^(?=.*[0-9])(?=.*[@#$%^&+=\\\\/!?:,().{}\\[\\]~\\-_])(?=\\S+$).{8,16}$"));
        RemoteConfig.defaults = config;
    }

    @After
    public void stopBackend() {
        RemoteConfig.defaults = previousDefaults;
        server.stop();
        // Without this, a later test that skips setup would still point the client at this stopped
        // server's URL.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        // The app state this test set up is let go, so the next test class starts the app afresh.
        EventBus.instance = null;
        CollectionUtils.authRepository = null;
    }

    // ---- driving the screens --------------------------------------------------------------------

    /** Runs the main looper until the condition holds, for up to 10 s. */
    static void settle(BooleanSupplier condition) throws InterruptedException {
        // Each round runs 20 ms of main-looper time so posted UI work executes, then sleeps 30 ms
        // of real time so background HTTP calls and the server can progress; the loop gives up
        // silently, and callers assert afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(30);
        }
        // A final idle runs whatever was posted once the condition became true, such as view setup
        // after a fragment is attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    Fragment screen() {
        // The current screen is whichever fragment occupies R.id.vFrame; it is null until the
        // first transaction commits.
        return gateway.getSupportFragmentManager().findFragmentById(R.id.vFrame);
    }

    <T extends Fragment> T waitForScreen(Class<T> type) throws InterruptedException {
        // Also waits for the view, because view() calls requireView, which throws before the
        // fragment's view exists.
        settle(() -> type.isInstance(screen()) && screen().getView() != null);
        assertTrue("expected " + type.getSimpleName() + " but was " + screen(), type.isInstance(screen()));
        return type.cast(screen());
    }

    View view(int id) {
        return screen().requireView().findViewById(id);
    }

    void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    void click(int id) {
        // performClick returns true only when a click listener ran, so the assert catches a button
        // with no handler.
        assertTrue(view(id).performClick());
    }

    static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        // Null when the dialog has no android.R.id.message view, which makes any comparison
        // against an expected text fail.
        return message == null ? null : message.getText().toString();
    }

    void openGateway() throws InterruptedException {
        ActivityController<MbAuthGatewayActivity> controller = Robolectric.buildActivity(MbAuthGatewayActivity.class);
        // The theme is applied before setup() runs onCreate, so the layouts inflate under the app
        // theme and not the bare test application's.
        controller.get().setTheme(R.style.AppTheme);
        gateway = controller.setup().get();
        waitForScreen(AuthMethodSelectionFragment.class);
    }

    /** Method selection, then the phone lookup with Malaysia (+60) picked from the list. */
    PhoneLookupFragment openPhoneLookup() throws InterruptedException {
        openGateway();
        click(R.id.vContinueAsPhone);
        PhoneLookupFragment lookup = waitForScreen(PhoneLookupFragment.class);
        // The calling-code list is used only after the content container is visible, which the
        // screen reaches asynchronously.
        settle(() -> lookup.contentContainer.getVisibility() == View.VISIBLE);
        AutoCompleteTextView callingCode = (AutoCompleteTextView) lookup.callingCodeLayout.getEditText();
        ListAdapter countries = callingCode.getAdapter();
        // There is no break, so every entry with extension "60" is clicked; if none exists, the
        // assert after the loop fails.
        for (int i = 0; i < countries.getCount(); i++) {
            if (((PhoneNumber) countries.getItem(i)).extension.equals("60")) {
                AdapterView.OnItemClickListener pick = callingCode.getOnItemClickListener();
                // The dropdown's listener is called directly with null parent and view, as a user
                // tap on that row would call it.
                pick.onItemClick(null, null, i, i);
            }
        }
        assertEquals("60", lookup.selectedCountry.extension);
        return lookup;
    }

    /** Phone lookup of a registered number, which leads to the password screen. */
    UserAuthenticateFragment openLogin() throws InterruptedException {
        openPhoneLookup();
        // substring(2) drops the leading "60", so the local part is typed while +60 is selected as
        // the calling code.
        type(R.id.vPhoneNumber, MEMBER.substring(2));
        click(R.id.vContinue);
        return waitForScreen(UserAuthenticateFragment.class);
    }

    /** Phone sign-up of a new number up to the filled-in registration form. */
    CreateAccountFragment fillRegistrationForm(String phone) throws InterruptedException {
        openPhoneLookup();
        type(R.id.vPhoneNumber, phone.substring(2));
        click(R.id.vContinue);

        // A new number goes to the OTP challenge, which asks the stand-in for a code.
        PhoneChallengeFragment challenge = waitForScreen(PhoneChallengeFragment.class);
        // Resend makes the server issue a code; the serial set from its reply shows it arrived,
        // and lastOtpCode reads that code so no SMS is needed.
        click(R.id.vResendVerification);
        settle(() -> challenge.serial != null);
        assertNotNull(server.lastOtpCode(phone));
        type(R.id.vChallengeCode, server.lastOtpCode(phone));
        click(R.id.vContinue);

        // The verified number opens the registration form.
        CreateAccountFragment form = waitForScreen(CreateAccountFragment.class);
        // The form carries the full number including the calling code.
        assertEquals(phone, form.username);
        type(R.id.vFirstNameInput, "Aina");
        type(R.id.vEmailInput, "aina@example.com");
        // Passing false sets the text without filtering or opening the dropdown.
        form.genderDropdown.setText("Female", false);
        type(R.id.vDobInput, "05/3/1990");
        type(R.id.vPasswordInput, "Secret#123");
        type(R.id.vConfirmPasswordInput, "Secret#123");
        return form;
    }

    // ---- tests ----------------------------------------------------------------------------------

    @Test
    public void guestClosesTheGateway() throws Exception {
        openGateway();
        assertEquals(View.VISIBLE, view(R.id.vContinueAsPhone).getVisibility());
        assertEquals(View.GONE, view(R.id.vContinueAsEmail).getVisibility());
        click(R.id.vContinueAsGuest);
        // Guest leaves the gateway with no session saved.
        assertTrue(gateway.isFinishing());
        assertNull(EventBus.getInstance().session);
    }

    @Test
    public void anEmptyPhoneNumberIsRefusedWithoutARequest() throws Exception {
        PhoneLookupFragment lookup = openPhoneLookup();
        // The last request line before the click is kept; if it is unchanged afterwards, no
        // request was sent.
        String before = server.lastRequestLine();

        click(R.id.vContinue);
        // A fixed idle is used instead of settle because the test expects nothing to change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(gateway.getString(R.string.required_with_asterisk), String.valueOf(lookup.phoneNumberLayout.getError()));
        assertEquals(before, server.lastRequestLine());
        assertTrue(screen() instanceof PhoneLookupFragment);

        // Back to the method selection: its buttons reach the gateway again.
        gateway.getOnBackPressedDispatcher().onBackPressed();
        waitForScreen(AuthMethodSelectionFragment.class);
        click(R.id.vContinueAsPhone);
        waitForScreen(PhoneLookupFragment.class);
    }

    @Test
    public void aNewNumberRegistersWithAnOtpAndEndsInTheSuccessDialog() throws Exception {
        String phone = "60198765432";
        fillRegistrationForm(phone);
        // The account must not exist until submit, so hasAccount afterwards proves the submit
        // created it.
        assertFalse(server.hasAccount(phone));
        click(R.id.vSubmit);

        settle(() -> server.hasAccount(phone) && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.hasAccount(phone));
        assertEquals(gateway.getString(R.string.accountCreation_accountCreated_desc), latestDialogMessage());
    }

    @Test
    public void withTheConfirmFieldHiddenThePasswordAloneRegisters() throws Exception {
        // Added to the map set in startBackend before the form opens, so the form reads it when it
        // is built.
        RemoteConfig.defaults.put(":loyalty:auth:reg-confirmPassword-visible", false);
        String phone = "60198765433";
        fillRegistrationForm(phone);
        // Clears the confirmation field the helper filled, leaving the password alone.
        type(R.id.vConfirmPasswordInput, "");
        click(R.id.vSubmit);

        settle(() -> server.hasAccount(phone));
        assertTrue(server.hasAccount(phone));
    }

    @Test
    public void aRefusedSignUpShowsTheServersMessageAndWithoutTheServerTheConnectionText() throws Exception {
        String phone = "60198765432";
        fillRegistrationForm(phone);
        // Another device registers the number before this one submits.
        HttpURLConnection other = (HttpURLConnection) new URL(server.baseUrl() + "accounts").openConnection();
        other.setRequestMethod("POST");
        other.setDoOutput(true);
        other.setRequestProperty("Content-Type", "application/json");
        other.getOutputStream().write(("{\"xilnex\":{\"username\":\"" + phone + "\",\"password\":\"Other#123\"}}")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(200, other.getResponseCode());

        click(R.id.vSubmit);
        // The server's refusal text is expected verbatim in the dialog.
        String refused = "An account is already registered for " + phone + ".";
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && refused.equals(latestDialogMessage()));
        assertEquals(refused, latestDialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // With the server stopped, the same filled form is resubmitted and can only fail to
        // connect, which the parser reports as CONNECTION_ERROR.
        server.stop();
        click(R.id.vSubmit);
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && LoyaltyErrorParser.CONNECTION_ERROR.equals(latestDialogMessage()));
        assertEquals(LoyaltyErrorParser.CONNECTION_ERROR, latestDialogMessage());
    }

    @Test
    public void aWrongPasswordShowsTheWrongPasswordDialogAndTheRightOneSavesTheSession() throws Exception {
        UserAuthenticateFragment login = openLogin();
        assertEquals(MEMBER, login.username);

        type(R.id.vPassword, "wrong-password");
        click(R.id.vLoginAction);
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(gateway.getString(R.string.authenticate_wrongPassword_desc), latestDialogMessage());
        // A refused login must not save a session.
        assertNull(EventBus.getInstance().session);
        ShadowDialog.getLatestDialog().dismiss();

        type(R.id.vPassword, PASSWORD);
        click(R.id.vLoginAction);
        settle(() -> EventBus.getInstance().session != null && gateway.isFinishing());

        LoginSuccessEvent session = EventBus.getInstance().session;
        assertNotNull(session);
        assertEquals(MEMBER, session.getUsername());
        assertTrue(session.isValid());
        assertTrue(gateway.isFinishing());
        assertEquals(1, shadowOf(gateway).getResultCode());
    }

    @Test
    public void aResetByPhoneRefusesAWrongCodeAndChangesThePasswordSoTheNewOneLogsIn() throws Exception {
        openLogin();
        click(R.id.vForgetPassword);

        waitForScreen(PhoneAuthFragment.class);
        String newPassword = "Changed#456";
        type(R.id.vPasswordInput, newPassword);
        type(R.id.vConfirmPasswordInput, newPassword);
        click(R.id.vResetPassword);

        PhoneResetPasswordChallengeFragment challenge = waitForScreen(PhoneResetPasswordChallengeFragment.class);
        click(R.id.vResendVerification);
        settle(() -> challenge.challengeSerial != null);
        String code = server.lastOtpCode(MEMBER);
        // Picks a six-digit code sure to differ from the issued one: if the issued code is
        // "000000" it types "111111", otherwise "000000".
        type(R.id.vChallengeCode, code.equals("000000") ? "111111" : "000000");
        click(R.id.vContinue);
        String wrongCodeText = gateway.getString(R.string.resetPassword_wrongTac_desc);
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && wrongCodeText.equals(latestDialogMessage()));
        assertEquals(wrongCodeText, latestDialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // Typing the issued code after the refusal shows the challenge stays usable after a wrong
        // attempt.
        type(R.id.vChallengeCode, code);
        click(R.id.vContinue);

        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && gateway.getString(R.string.resetPassword_success_desc).equals(latestDialogMessage()));
        assertEquals(gateway.getString(R.string.resetPassword_success_desc), latestDialogMessage());

        // Back at method selection, the new password signs in.
        ShadowDialog.getLatestDialog().dismiss();
        waitForScreen(AuthMethodSelectionFragment.class);
        click(R.id.vContinueAsPhone);
        PhoneLookupFragment lookup = waitForScreen(PhoneLookupFragment.class);
        settle(() -> lookup.contentContainer.getVisibility() == View.VISIBLE);
        AutoCompleteTextView callingCode = (AutoCompleteTextView) lookup.callingCodeLayout.getEditText();
        // Repeats openPhoneLookup's country pick without openGateway, since the gateway is already
        // open after the reset.
        for (int i = 0; i < callingCode.getAdapter().getCount(); i++) {
            if (((PhoneNumber) callingCode.getAdapter().getItem(i)).extension.equals("60")) {
                callingCode.getOnItemClickListener().onItemClick(null, null, i, i);
            }
        }
        type(R.id.vPhoneNumber, MEMBER.substring(2));
        click(R.id.vContinue);
        waitForScreen(UserAuthenticateFragment.class);
        type(R.id.vPassword, newPassword);
        click(R.id.vLoginAction);
        settle(() -> EventBus.getInstance().session != null);
        assertNotNull(EventBus.getInstance().session);
        assertEquals(MEMBER, EventBus.getInstance().session.getUsername());
    }

    @Test
    public void aPointOfSaleRecordFoundByEmailBecomesTheNewAccountWithItsPoints() throws Exception {
        String email = "chong@example.com";
        // Only e-mail is offered, and the binding flag routes an unknown e-mail to the
        // point-of-sale record lookup.
        RemoteConfig.defaults.put(":loyalty:auth:authMethods", new AuthProvider[] {AuthProvider.XILNEX_EMAIL});
        RemoteConfig.defaults.put(":loyalty:auth:reg-xilnexProfileBinding", true);
        openGateway();
        click(R.id.vContinueAsEmail);
        waitForScreen(UsernameLookupFragment.class);
        type(R.id.vUsernameInput, email);
        click(R.id.vContinueButton);

        // No app account has this e-mail: the record is looked up, and a code is sent to bind it.
        waitForScreen(XilnexClientBindingLookupFragment.class);
        type(R.id.vEmailInput, email);
        click(R.id.vSubmit);
        waitForScreen(ClientBindingVerificationFragment.class);
        // The server issued this code to the e-mail, so the binding can be verified.
        type(R.id.vCodeInput, server.lastOtpCode(email));
        click(R.id.vContinueAction);

        // The verified record fills the form, and its client id goes with the new account.
        CreateAccountFragment form = waitForScreen(CreateAccountFragment.class);
        assertEquals("Chong", ((TextView) view(R.id.vFirstNameInput)).getText().toString());
        // The record's fields reach the form's profile, not just the visible inputs.
        assertEquals("CHONG10", form.profile.remarks);
        type(R.id.vDobInput, "01/1/1990");
        type(R.id.vPasswordInput, "Secret#123");
        type(R.id.vConfirmPasswordInput, "Secret#123");
        click(R.id.vSubmit);
        settle(() -> server.hasAccount(email) && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(gateway.getString(R.string.accountCreation_accountCreated_desc), latestDialogMessage());
        // The new account holds the record's points, compared with a delta of 0.
        assertEquals(300, server.points(email), 0);
    }
}
