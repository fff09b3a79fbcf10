/*
 * Presenter shell for registration. It holds an AuthRepository, a subscription bag and the
 * ResultCallback view that RegisterProgressConsumer and RegistrationObserver read.
 */
package app.presenter;

import member.AuthRepository;

import app.disposable.Disposable;
import app.disposables.Disposables;

import callbacks2.ResultCallback;

public final class RegistrationPresenter implements Disposable {
    public final AuthRepository model;
    public final Disposables disposables = new Disposables();

    public ResultCallback view;

    public RegistrationPresenter(AuthRepository model, ResultCallback view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public final void dispose() {
        // Clearing the view after cancelling makes late registration callbacks skip the fragment
        // entirely.
        disposables.dispose();
        view = null;
    }
}
