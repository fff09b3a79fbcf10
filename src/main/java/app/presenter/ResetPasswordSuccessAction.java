/*
 * Completion observer for a password reset call. On completion it dismisses the loading dialog,
 * asks the fragment's callback to refresh and dispatches a reset-success event that carries the
 * challenge id. On error it hands the throwable to the view. Both branches do nothing when the
 * view has been cleared.
 */
package app.presenter;

import app.component.RemoteConfig;

import rxobservers.DisposableCompletableObserver;

import loyalty.auth.PhoneResetPasswordChallengeFragment;
import callbacks2.ErrorCallback;

public final class ResetPasswordSuccessAction extends DisposableCompletableObserver {
    public final ResetPasswordPresenter presenter;

    @Override
    public final void onComplete() {
        ErrorCallback errorCallback = this.presenter.view;
        if (errorCallback != null) {
            // Assumes the view is a PhoneResetPasswordChallengeFragment; any other ErrorCallback
            // throws ClassCastException.
            PhoneResetPasswordChallengeFragment confirmCodeFragment = (PhoneResetPasswordChallengeFragment) errorCallback;

            if(confirmCodeFragment.loadingDialog != null){
                confirmCodeFragment.loadingDialog.dismiss();
            }
            if (confirmCodeFragment.callback != null) {
                confirmCodeFragment.callback.onRefresh();
            }
            RemoteConfig.dispatchEvent("loyalty:auth:resetPassword:reset-success", confirmCodeFragment.challengeId);
        }
    }

    @Override
    public final void onError(Throwable th) {
        ErrorCallback errorCallback = this.presenter.view;
        if (errorCallback != null) {
            errorCallback.onError(th);
        }
    }

    public ResetPasswordSuccessAction(ResetPasswordPresenter resetPasswordPresenter) {
        super();
        this.presenter = resetPasswordPresenter;
    }
}
