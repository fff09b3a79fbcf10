/*
 * Delivers a HomePresenter's LoginResult to the UserAuthenticateFragment. Success goes to the
 * fragment's accountListener, if one is set. Errors go to the view's handleError. Both do nothing
 * once the presenter's view has been cleared.
 */
package app.presenter;

import rxobservers.DisposableSingleObserver;

import loyalty.auth.UserAuthenticateFragment;
import callbacks.NameResultListener;
import callbacks2.FaultListener;
import member.LoginResult;

public final class ResultObserver extends DisposableSingleObserver<LoginResult> {

    public final HomePresenter presenter;

    public ResultObserver(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNext(LoginResult result) {
        final FaultListener view = presenter.view;
        if (view != null) {
            UserAuthenticateFragment fragment = (UserAuthenticateFragment) view;
            NameResultListener listener = fragment.accountListener;
            // Without a registered listener the result is dropped.
            if (listener != null) {
                listener.onResult(result);
            }
        }
    }

    @Override
    public final void onError(Throwable e) {
        FaultListener view = presenter.view;
        if (view != null) {
            // Errors go through the FaultListener interface, so no cast is needed.
            view.handleError(e);
        }
    }
}
