/*
 * Error consumer that ends the resend cooldown on screen by hiding the countdown label and showing
 * the resend button, so the user can request another code.
 */
package loyalty.auth;

import app.functional.Consumer;

import android.view.View;

public final class ErrorObserver implements Consumer<Throwable> {

    public final LoginWithOtpFragment fragment;

    public ErrorObserver(LoginWithOtpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Throwable throwable) {
        fragment.resendCooldownText.setVisibility(View.GONE);
        fragment.resendButton.setVisibility(View.VISIBLE);
    }
}
