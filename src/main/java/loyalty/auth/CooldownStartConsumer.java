/*
 * Runs when the resend cooldown timer is subscribed: it hides the resend button and shows the
 * cooldown label with the full configured number of seconds, before any tick updates it.
 */
package loyalty.auth;

import app.functional.Consumer;

import android.view.View;

import com.talvaren.R;

public final class CooldownStartConsumer implements Consumer {
    public final PhoneResetPasswordChallengeFragment fragment;

    public CooldownStartConsumer(final PhoneResetPasswordChallengeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The subscription argument is ignored; with the default cooldown of 30 the label starts at
     * 30.
     */
    @Override
    public final void accept(final Object disposable) {
        this.fragment.resendButton.setVisibility(View.GONE);
        this.fragment.resendCooldownView.setText(
                this.fragment.getString(
                        R.string.loyalty_auth_phoneChallenge_requestVerificationCodeCooldown,
                        Integer.toString(this.fragment.resendCooldownSec)
                ));
        this.fragment.resendCooldownView.setVisibility(View.VISIBLE);
    }
}
