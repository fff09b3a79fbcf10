/*
 * Presenter shell pairing an AuthRepository and a subscription bag with a nullable
 * VerificationEmailView. dispose cancels the subscriptions and then clears the view.
 */
package app.presenter;

import member.AuthRepository;

import app.disposable.Disposable;
import app.disposables.Disposables;

import callbacks2.VerificationEmailView;

public final class SplashPresenterBase implements Disposable {
    public final AuthRepository model;
    public final Disposables disposables = new Disposables();

    /**
     * Left public and mutable so dispose can null it and observers can read it at delivery time.
     */
    public VerificationEmailView view;

    public SplashPresenterBase(AuthRepository model, VerificationEmailView view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public final void dispose() {
        disposables.dispose();
        view = null;
    }
}
