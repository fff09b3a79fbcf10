/*
 * Action that ends the resend cooldown on screen: it hides the countdown label and shows the
 * resend button again.
 */
package loyalty.auth;

import app.functional.Action;

import android.view.View;

public final class ResendButtonRunnable implements Action {
    public final LoginWithOtpFragment fragment;

    public ResendButtonRunnable(LoginWithOtpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Both views are used without null checks, so they must already be bound by onViewCreated.
        fragment.resendCooldownText.setVisibility(View.GONE);
        fragment.resendButton.setVisibility(View.VISIBLE);
    }
}
