package app.presenter;

import app.disposable.Disposable;
import app.disposables.Disposables;

import callbacks2.FaultListener;
import member.AuthModel;

/**
 * Home presenter; the view field is nulled on dispose, which the observers check before touching
 * it.
 */
public final class HomePresenter implements Disposable {
    public final AuthModel model;
    public final Disposables disposables = new Disposables();

    public FaultListener view;

    public HomePresenter(AuthModel model, FaultListener view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public final void dispose() {
        disposables.dispose();
        view = null;
    }
}
