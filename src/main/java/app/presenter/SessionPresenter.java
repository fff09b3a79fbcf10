/*
 * Holds the repository, a fixed ResetPasswordView and a Disposables set. dispose() only disposes
 * the tracked subscriptions; the view is final and is never cleared.
 */
package app.presenter;

import member.AuthRepository;

import app.disposables.Disposables;

import app.disposable.Disposable;
import callbacks2.ResetPasswordView;

public final class SessionPresenter implements Disposable {
    public final AuthRepository repository;
    public final ResetPasswordView view;
    public Disposables disposables = new Disposables();

    public SessionPresenter(final AuthRepository repository, final ResetPasswordView view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

}
