/*
 * Presenter shell that holds an AuthRepository, a bag of subscriptions and a nullable
 * FaultListener view. Observers and start hooks in this package read that view.
 */
package app.presenter;

import member.AuthRepository;

import app.disposable.Disposable;
import app.disposables.Disposables;

import callbacks2.FaultListener;

public final class HomePresenter implements Disposable {
    public final AuthRepository model;
    public final Disposables disposables = new Disposables();

    public FaultListener view;

    public HomePresenter(AuthRepository model, FaultListener view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public final void dispose() {
        // Cancels every subscription in the bag, then clears the view so any callback that still
        // arrives finds null and skips the UI.
        disposables.dispose();
        view = null;
    }
}
