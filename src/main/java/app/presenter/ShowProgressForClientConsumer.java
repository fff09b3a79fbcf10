/*
 * Same lazy progress dialog as for OTP login, but on the phone challenge fragment reached through
 * AccountPresenter's dialogView. An existing dialog is shown again; otherwise an indeterminate,
 * non-cancelable please-wait dialog is created and kept on the fragment. OtpVerifiedAction
 * dismisses it on completion. Nothing happens while dialogView is null.
 */
package app.presenter;

import app.disposable.Disposable;
import app.functional.Consumer;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.talvaren.R;

import callbacks2.ErrorListener;
import loyalty.auth.PhoneChallengeFragment;

public final class ShowProgressForClientConsumer implements Consumer<Disposable> {
    public final AccountPresenter presenter;

    public ShowProgressForClientConsumer(final AccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(final Disposable disposable) {
        ErrorListener dialogView = presenter.dialogView;
        if (dialogView != null) {
            PhoneChallengeFragment fragment = (PhoneChallengeFragment) dialogView;
            Dialog progressDialog = fragment.progressDialog;
            if (progressDialog != null) {
                progressDialog.show();
            } else {
                fragment.progressDialog = ProgressDialog.show(fragment.requireActivity(), null,
                        fragment.getString(R.string.general_pleaseWait), true, false);
            }
        }
    }

}
