/*
 * Holds the auth repository and the home view for OrderSessionObserver and ShowDialogConsumer.
 * dispose() disposes tracked subscriptions and nulls the view, so late results are dropped by
 * their null checks.
 */
package app.presenter;

import member.AuthRepository;

import app.disposables.Disposables;

import app.disposable.Disposable;
import callbacks2.HomeView;

public final class ActivityPresenter implements Disposable {
    public final AuthRepository repository;
    public final Disposables disposables = new Disposables();
    public HomeView view;

    public ActivityPresenter(final AuthRepository repository, final HomeView view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void dispose() {
        disposables
                .dispose();
        view = null;
    }

}
