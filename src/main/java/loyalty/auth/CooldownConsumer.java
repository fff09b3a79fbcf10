/*
 * Switches the host fragment's resend control into its cooldown state. Each accept ignores its
 * Disposable, hides the resend button, and shows the cooldown text filled with the host's current
 * cooldownSeconds.
 */
package loyalty.auth;

import app.disposable.Disposable;

import android.view.View;

import com.talvaren.R;

import app.functional.Consumer;

public final class CooldownConsumer implements Consumer<Disposable> {
    public final LoginWithOtpFragment host;

    public CooldownConsumer(LoginWithOtpFragment host) {
        this.host = host;
    }

    @Override
    public final void accept(Disposable __) {
        host.resendButton.setVisibility(View.GONE);
        host.resendCooldownText.setText(host.getString(R.string.loyalty_auth_phoneChallenge_requestVerificationCodeCooldown, Integer.toString(host.cooldownSeconds)));
        host.resendCooldownText.setVisibility(View.VISIBLE);
    }
}
