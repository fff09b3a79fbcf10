/*
 * Presenter shell for the splash screen. It holds an AuthRepository, a subscription bag and the
 * SplashView that SplashObserver and StateConsumer read.
 */
package app.presenter;

import member.AuthRepository;

import app.disposable.Disposable;
import app.disposables.Disposables;

import callbacks2.SplashView;

public final class SplashPresenter implements Disposable {
    public final AuthRepository model;
    public final Disposables disposables = new Disposables();

    public SplashView view;

    public SplashPresenter(AuthRepository model, SplashView view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public final void dispose() {
        // Once the view is null, SplashObserver skips navigation and dialogs for any late result.
        disposables.dispose();
        view = null;
    }
}
