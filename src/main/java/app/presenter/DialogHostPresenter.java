/*
 * Holds the repository, the OTP login view and the resend view for PaymentResultObserver and
 * ShowProgressConsumer, which cast dialogView to LoginWithOtpFragment. dispose() disposes tracked
 * subscriptions and nulls both views, so later callbacks see null and do nothing.
 */
package app.presenter;

import member.AuthRepository;

import app.disposables.Disposables;

import app.disposable.Disposable;
import callbacks2.LoginWithOtpView;
import callbacks2.OtpResendView;

public final class DialogHostPresenter implements Disposable {
    public final AuthRepository repository;
    public final Disposables disposables = new Disposables();
    public LoginWithOtpView view;
    public OtpResendView dialogView;

    public DialogHostPresenter(
            final AuthRepository repository,
            final LoginWithOtpView view,
            final OtpResendView dialogView
    ) {
        this.repository = repository;
        this.view = view;
        this.dialogView = dialogView;
    }

    @Override
    public void dispose() {
        disposables
                .dispose();
        view = null;
        dialogView = null;
    }

}
