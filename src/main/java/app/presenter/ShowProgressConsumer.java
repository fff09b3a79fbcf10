/*
 * Shows the OTP login fragment's progress dialog when a request is subscribed. The dialog is
 * created on first use and stored on the fragment so later calls reuse it; PaymentResultObserver
 * dismisses it. A newly created dialog is indeterminate and not cancelable, so only dismissal
 * closes it.
 */
package app.presenter;

import app.disposable.Disposable;
import app.functional.Consumer;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.talvaren.R;

import callbacks2.OtpResendView;
import loyalty.auth.LoginWithOtpFragment;

public final class ShowProgressConsumer implements Consumer<Disposable> {
    public final DialogHostPresenter presenter;

    public ShowProgressConsumer(final DialogHostPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(final Disposable disposable) {
        OtpResendView dialogView = presenter.dialogView;
        if (dialogView != null) {
            LoginWithOtpFragment fragment = (LoginWithOtpFragment) dialogView;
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
