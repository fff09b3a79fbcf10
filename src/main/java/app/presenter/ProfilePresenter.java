/*
 * Presenter shell for the change-password screen. It holds an AuthRepository, a subscription bag
 * and a ChangePasswordView that AlertConsumer and ChangePasswordObserver read.
 */
package app.presenter;

import member.AuthRepository;

import app.disposable.Disposable;
import app.disposables.Disposables;

import callbacks2.ChangePasswordView;

public final class ProfilePresenter implements Disposable {

    public final AuthRepository model;
    public final Disposables disposables = new Disposables();

    public ChangePasswordView view;

    public ProfilePresenter(AuthRepository model, ChangePasswordView view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public final void dispose() {
        // Subscriptions are cancelled before the view is cleared, and callbacks that still arrive
        // see null and skip the UI.
        disposables.dispose();
        view = null;
    }
}
