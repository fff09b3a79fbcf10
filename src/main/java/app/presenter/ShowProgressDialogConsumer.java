/*
 * Runs when a reset password call is subscribed and shows a please-wait dialog on the presenter's
 * fragment. The dialog is kept on the fragment so ResetPasswordSuccessAction can dismiss it later.
 */
package app.presenter;

import app.disposable.Disposable;

import android.app.ProgressDialog;

import loyalty.auth.PhoneResetPasswordChallengeFragment;
import callbacks2.ErrorCallback;
import com.talvaren.R;
import app.functional.Consumer;

public final class ShowProgressDialogConsumer implements Consumer {
    public final ResetPasswordPresenter presenter;

    public ShowProgressDialogConsumer(ResetPasswordPresenter resetPasswordPresenter) {
        this.presenter = resetPasswordPresenter;
    }

    @Override
    public final void accept(Object obj) {
        Disposable disposable = (Disposable) obj;
        ErrorCallback errorCallback = this.presenter.view;
        if (errorCallback != null) {
            PhoneResetPasswordChallengeFragment confirmCodeFragment = (PhoneResetPasswordChallengeFragment) errorCallback;
            // An existing dialog is shown again instead of being created anew, so the fragment
            // keeps one dialog, and that is the one the success action dismisses.
            if(confirmCodeFragment.loadingDialog != null){
                confirmCodeFragment.loadingDialog.show();
            } else {
                // The last two arguments make the dialog indeterminate and not cancellable by the
                // user.
                confirmCodeFragment.loadingDialog = ProgressDialog.show(confirmCodeFragment.requireActivity(), null,
                        confirmCodeFragment.getString(R.string.general_pleaseWait), true, false);
            }
        }
    }
}
