/*
 * Handles a failed cooldown timer by hiding the countdown label and showing the resend button, so
 * a code can still be requested; the throwable itself is ignored.
 */
package loyalty.auth;

import app.functional.Consumer;

import android.view.View;

public final class ResendErrorConsumer implements Consumer {
    public final PhoneResetPasswordChallengeFragment fragment;

    public ResendErrorConsumer(final PhoneResetPasswordChallengeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final Object throwable) {
        this.fragment.resendCooldownView.setVisibility(View.GONE);
        this.fragment.resendButton.setVisibility(View.VISIBLE);
    }
}
