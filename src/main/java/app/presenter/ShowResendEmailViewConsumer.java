/*
 * Runs when a resend verification email request is subscribed and makes the fragment's progress
 * bar visible; ResendEmailVerificationAction hides it again when the request ends. Nothing happens
 * if the presenter's view is null or the bar is not set.
 */
package app.presenter;

import app.disposable.Disposable;

import android.view.View;

import loyalty.auth.ResendEmailVerificationFragment;
import callbacks2.VerificationEmailView;
import app.functional.Consumer;

public final class ShowResendEmailViewConsumer implements Consumer {
    public final SplashPresenterBase presenter;

    public ShowResendEmailViewConsumer(SplashPresenterBase splashPresenterBase) {
        this.presenter = splashPresenterBase;
    }

    @Override
    public final void accept(Object obj) {
        Disposable disposable = (Disposable) obj;
        VerificationEmailView verificationEmailView = this.presenter.view;
        if (verificationEmailView != null) {
            // Assumes the view is a ResendEmailVerificationFragment.
            ResendEmailVerificationFragment resendEmailVerificationFragment = (ResendEmailVerificationFragment) verificationEmailView;
            View view = resendEmailVerificationFragment.progressBar;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
