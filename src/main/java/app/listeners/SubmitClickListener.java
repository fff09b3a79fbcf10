/*
 * Builds the profile update that the edit-profile form sends, and hands it to the fragment's form
 * presenter with the session token. A signed-out user is sent to the sign-in gateway instead, and
 * nothing is sent until the fragment has loaded a profile. The update starts as a Gson round-trip
 * copy of fragment.profile, so fields the form does not show keep their loaded values. The copy is
 * stored in fragment.screenData before the presenter call.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import app.auth.mapping.AccountApi;
import app.component.RemoteConfig;
import app.session.LoginSuccessEvent;
import loyalty.auth.UpdateProfileFragment;
import member.UserAccount;

/**
 * Sends the edit-profile form: the loaded profile with the shown fields replaced by what the form
 * holds, each field paired with the profile value the screen filled it from.
 */
public final class SubmitClickListener implements View.OnClickListener {
    public final UpdateProfileFragment fragment;

    public SubmitClickListener(UpdateProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LoginSuccessEvent login = fragment.getSession();
        if (login == null) {
            RemoteConfig.navigator.openAuthGatewayFromFragment(fragment);
            return;
        }
        if (fragment.profile == null) {
            return;
        }
        Gson gson = new Gson();
        // Serialising to JSON and reading it back gives a separate object, so the assignments
        // below leave fragment.profile as it was loaded.
        UserAccount.UserProfile update = gson.fromJson(gson.toJson(fragment.profile), UserAccount.UserProfile.class);
        if (shown(fragment.firstNameLayout)) update.userId = text(fragment.firstNameInput);
        if (shown(fragment.lastNameLayout)) update.email = text(fragment.lastNameInput);
        if (shown(fragment.ssnLayout)) update.mobile = text(fragment.ssnInput);
        if (shown(fragment.emailLayout)) update.firstName = text(fragment.emailInput);
        if (shown(fragment.contactNumberLayout)) update.nricNumber = text(fragment.contactNumberInput);
        if (shown(fragment.genderLayout)) update.gender = AccountApi.toGender(text(fragment.genderInput));
        // An empty date box keeps the loaded date of birth; otherwise the date is taken from the
        // fragment's calendar, not from the typed text.
        if (shown(fragment.dobLayout) && !text(fragment.dobInput).isEmpty()) update.dateOfBirth = fragment.calendar.getTime();
        if (shown(fragment.postcodeLayout)) update.city = text(fragment.postcodeInput);
        if (shown(fragment.stateLayout)) update.state = text(fragment.stateInput);
        fragment.screenData = update;
        fragment.formPresenter.login(login.getToken(), update);
    }

    /**
     * A missing or hidden layout counts as not shown, so its profile field is left at the loaded
     * value.
     */
    private static boolean shown(TextInputLayout layout) {
        return layout != null && layout.getVisibility() == View.VISIBLE;
    }

    /**
     * A null input or null text reads as an empty string and any other text is trimmed, so a blank
     * box sends an empty value rather than null.
     */
    private static String text(EditText input) {
        return input == null || input.getText() == null ? "" : input.getText().toString().trim();
    }
}
