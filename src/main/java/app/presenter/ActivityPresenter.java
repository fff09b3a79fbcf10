package app.presenter;

import app.disposables.Disposables;

import app.disposable.Disposable;
import callbacks2.HomeView;
import member.Repository;

/**
 * Presenter for the home screen; dispose clears the view so observers holding this presenter skip
 * late results.
 */
public final class ActivityPresenter implements Disposable {
    public final Repository repository;
    public final Disposables disposables = new Disposables();
    public HomeView view;

    public ActivityPresenter(final Repository repository, final HomeView view) {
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
