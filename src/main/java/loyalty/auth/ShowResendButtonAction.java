/*
 * Runs when the cooldown timer completes: hides the countdown label and shows the resend button,
 * the same view change made when the timer fails.
 */
package loyalty.auth;

import app.functional.Action;

import android.view.View;

public final class ShowResendButtonAction implements Action {
    public final PhoneResetPasswordChallengeFragment fragment;

    public ShowResendButtonAction(final PhoneResetPasswordChallengeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.resendCooldownView.setVisibility(View.GONE);
        this.fragment.resendButton.setVisibility(View.VISIBLE);
    }
}
