/*
 * Holds the auth service, a navigation listener and an error-reporting view for password reset.
 * ResetPasswordSuccessAction and ShowProgressDialogConsumer read the view field and skip their
 * work once it is null. dispose clears the Disposables and drops both the navigator and the view.
 */
package app.presenter;

import member.AuthRepository;

import app.disposable.Disposable;
import app.disposables.Disposables;

import callbacks2.ErrorCallback;
import callbacks2.SubscriptionListener;

public final class ResetPasswordPresenter implements Disposable {
    public ErrorCallback view;
    public final Disposables disposables;
    public SubscriptionListener navigator;
    public final AuthRepository service;

    public ResetPasswordPresenter(AuthRepository memberService, SubscriptionListener resendEmailVerificationNavigator, ErrorCallback resetPasswordView) {
        this.disposables = new Disposables();
        this.service = memberService;
        this.navigator = resendEmailVerificationNavigator;
        this.view = resetPasswordView;
    }

    @Override
    public final void dispose() {
        this.disposables.dispose();
        this.navigator = null;
        this.view = null;
    }
}
