/*
 * Click handler for EditNameFragment's confirm button: with a session it checks the trimmed name
 * for emptiness and against ValidationPatterns.NAME, then sends a profile carrying only the name
 * through the owner's presenter; without a session it opens the auth gateway.
 */
package app.screens;

import app.component.RemoteConfig;
import app.session.LoginSuccessEvent;
import util.CommonUtils;

import android.view.View;

import com.talvaren.R;

import java.util.Objects;
import java.util.regex.Pattern;

import app.validation.ValidationPatterns;
import member.UserAccount.UserProfile.UserProfileBuilder;

public final class NameSubmitListener implements View.OnClickListener {

    /**
     * The fragment whose views, session and presenter each click uses.
     */
    public final EditNameFragment owner;

    @Override
    public final void onClick(View v) {
        int unusedFlag = EditNameFragment.UNUSED_FLAG;
        LoginSuccessEvent login = owner.getSession();
        // owner must be attached, since requireActivity throws otherwise.
        if (login != null) {
            CommonUtils.hideKeyboard(owner.requireActivity());
            // Throws NullPointerException if the field has no Editable; surrounding spaces are
            // dropped before the checks.
            String name = Objects.requireNonNull(owner.nameInput.getText()).toString().trim();

            if (name.isEmpty()) {
                owner.inputLayout.setError(owner.getString(R.string.required_with_asterisk));
            } else {
                owner.inputLayout.setError((CharSequence) null);

                Pattern pattern = ValidationPatterns.NAME;
                // Each failure sets its own error and stops; passing clears the error before the
                // save.
                if (!pattern.matcher(name).matches())
                    owner.inputLayout.setError("Only alphabet is allowed");
                else {
                    owner.inputLayout.setError((CharSequence) null);

                    UserProfileBuilder builder = new UserProfileBuilder();
                    // The entered name is stored in userId (the first name), and the last name,
                    // held in email as ProfileSaver pairs them, is sent as an empty string.
                    builder.userId = name;
                    builder.email = "";
                    owner.presenter.login(login.getToken(), builder.build());
                }
            }
        } else RemoteConfig.navigator.openAuthGateway(owner.requireActivity());
    }

    public NameSubmitListener(EditNameFragment owner) {
        this.owner = owner;
    }
}
