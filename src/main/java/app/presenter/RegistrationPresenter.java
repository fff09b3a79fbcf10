package app.presenter;

import callbacks2.ResultCallback;
import disposable.Disposable;
import member.AuthModel;

/**
 * Registration presenter; the observers skip work once dispose() has nulled the view.
 */
public final class RegistrationPresenter implements Disposable {
    public final AuthModel model;
    public final ce.b_2 disposables = new ce.b_2();

    public ResultCallback view;

    public RegistrationPresenter(AuthModel model, ResultCallback view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public final void dispose() {
        disposables.dispose();
        view = null;
    }
}
