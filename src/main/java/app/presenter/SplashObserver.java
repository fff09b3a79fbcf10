/*
 * Decides where the splash screen goes after a LoginResult check for a SplashPresenter. On success
 * it clears the session when the token expires within about two hours, then navigates on. On a
 * connection failure it shows a retry dialog and stays. On an ApiException it clears the session
 * and navigates. Any other error is recorded to Crashlytics before navigating.
 */
package app.presenter;

import rxobservers.DisposableSingleObserver;


import androidx.appcompat.app.AlertDialog;

import app.session.EventBus;
import callbacks2.SplashView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talvaren.presentation.activity.SplashActivity;
import network.ApiException;
import errors.AppException;
import member.LoginResult;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class SplashObserver extends DisposableSingleObserver<LoginResult> {

    public final SplashPresenter presenter;

    public SplashObserver(SplashPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNext(LoginResult token) {
        final SplashView view = presenter.view;
        if (view != null) {
            SplashActivity activity = (SplashActivity) view;
            Date now = new Date();
            Date expiry = token.expiresAt;
            long diff = expiry.getTime() - now.getTime();
            // convert truncates toward zero, so 2 h 59 min gives 2 and clears the session, 3 h
            // gives 3 and keeps it, and an expiry already past gives a negative count and clears
            // it.
            long hours = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
            if (hours <= 2) {
                EventBus.getInstance().clearSession();
            }
            activity.navigateToNextScreen();
        }
    }

    @Override
    public final void onError(Throwable e) {
        SplashView view = presenter.view;
        if (view != null) {
            SplashActivity activity = (SplashActivity) view;

            // Only an AppException caused by an unknown host or a socket timeout counts as
            // offline. An AppException with any other cause continues to the checks below.
            if (e instanceof AppException) {
                Throwable cause = e.getCause();
                if (cause instanceof UnknownHostException
                        || cause instanceof SocketTimeoutException) {
                    // no connection: show the retry dialog and stay on this screen
                    AlertDialog.Builder retryDialog = activity.retryDialog;
                    if (retryDialog != null) {
                        retryDialog.setMessage(e.getMessage());
                        // The dialog is shown only if the activity has already built it, and the
                        // return keeps the activity on the splash screen either way.
                        retryDialog.show();
                    }
                    return;
                }
            }

            if (e instanceof ApiException) {
                // An API error clears the stored session before moving on, so the next screen
                // starts without it.
                EventBus.getInstance().clearSession();
                activity.navigateToNextScreen();
            } else {
                // report the unexpected failure to Crashlytics
                FirebaseCrashlytics.getInstance().recordException(e);
                activity.navigateToNextScreen();
            }
        }
    }
}
