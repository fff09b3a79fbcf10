/*
 * Completion observer for a request to resend the verification email; it reports the outcome on
 * the fragment behind the presenter's view. On both success and failure it hides the progress bar
 * and shows a dialog that cannot be cancelled. On success the dialog names the username and its
 * button pops the back stack. On failure it shows the error message and offers a retry. Nothing
 * happens once the presenter's view has been cleared.
 */
package app.presenter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import rxobservers.DisposableCompletableObserver;

import android.view.View;

import loyalty.auth.PopBackStackListener;
import loyalty.auth.ResendEmailVerificationFragment;
import loyalty.auth.ResendRetryListener;
import callbacks2.VerificationEmailView;
import com.talvaren.R;

public final class ResendEmailVerificationAction extends DisposableCompletableObserver {
    public final SplashPresenterBase presenter;

    @Override
    public final void onComplete() {
        VerificationEmailView verificationEmailView = this.presenter.view;
        if (verificationEmailView != null) {
            // The view is cast to the concrete fragment, so any other VerificationEmailView
            // implementation would throw ClassCastException here.
            ResendEmailVerificationFragment resendEmailVerificationFragment = (ResendEmailVerificationFragment) verificationEmailView;
            View view = resendEmailVerificationFragment.progressBar;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(resendEmailVerificationFragment.requireContext());
            String string = resendEmailVerificationFragment.getString(R.string.loyalty_auth_resendEmailVerification_successDesc, resendEmailVerificationFragment.username);

            builder.setMessage(string);
            // The dialog cannot be cancelled, so the user has to press the button, which pops the
            // back stack.
            builder.setCancelable(false);

            builder.setPositiveButton(R.string.general_dismiss, new PopBackStackListener(resendEmailVerificationFragment));
            builder.show();
        }
    }

    @Override
    public final void onError(Throwable th) {
        VerificationEmailView verificationEmailView = this.presenter.view;
        if (verificationEmailView != null) {
            ResendEmailVerificationFragment resendEmailVerificationFragment = (ResendEmailVerificationFragment) verificationEmailView;
            View view = resendEmailVerificationFragment.progressBar;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(resendEmailVerificationFragment.requireContext());

            // The text is the throwable's own message, which can be null for exceptions created
            // without one.
            builder.setMessage(th.getMessage());
            builder.setCancelable(false);

            builder.setPositiveButton(R.string.general_retry, new ResendRetryListener(resendEmailVerificationFragment));
            builder.show();
        }
    }

    public ResendEmailVerificationAction(SplashPresenterBase splashPresenterBase) {
        super();
        this.presenter = splashPresenterBase;
    }
}
