package app.presenter;

import app.disposable.Disposable;
import app.disposables.Disposables;

import callbacks2.ChangePasswordView;
import member.AuthModel;

/**
 * Profile presenter; disposal clears the view so that change-password callbacks become no-ops.
 */
public final class ProfilePresenter implements Disposable {

    public final AuthModel model;
    public final Disposables disposables = new Disposables();

    public ChangePasswordView view;

    public ProfilePresenter(AuthModel model, ChangePasswordView view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public final void dispose() {
        disposables.dispose();
        view = null;
    }
}
