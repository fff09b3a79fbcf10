package app.presenter;

import callbacks2.ChangePasswordView;
import disposable.Disposable;
import member.AuthModel;

/**
 * Profile presenter; disposal clears the view so that change-password callbacks become no-ops.
 */
public final class ProfilePresenter implements Disposable {

    public final AuthModel model;
    public final ce.b_2 disposables = new ce.b_2();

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
