package app.presenter;

import app.disposable.Disposable;
import app.disposables.Disposables;

import callbacks2.VerificationEmailView;
import member.AuthModel;

/**
 * Holds a view reference that dispose() drops, so callbacks arriving after disposal find a null
 * view and do nothing.
 */
public final class SplashPresenterBase implements Disposable {
    public final AuthModel model;
    public final Disposables disposables = new Disposables();

    public VerificationEmailView view;

    public SplashPresenterBase(AuthModel model, VerificationEmailView view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public final void dispose() {
        // Subscriptions are disposed before the view is cleared, which stops further callbacks
        // reaching the view.
        disposables.dispose();
        view = null;
    }
}
