/*
 * Completes the OTP login request tracked by DialogHostPresenter, whose progress dialog
 * ShowProgressConsumer shows or creates. Both callbacks dismiss that dialog if it exists. A
 * LoginResult goes to the fragment's NameResultListener when one is set. An error shows a
 * cancelable dialog with the error message and a dismiss button. Nothing happens once dialogView
 * is null.
 */
package app.presenter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import rxobservers.DisposableSingleObserver;

import android.app.Dialog;

import com.talvaren.R;

import callbacks.NameResultListener;
import callbacks2.OtpResendView;
import loyalty.auth.LoginWithOtpFragment;
import member.LoginResult;

public final class PaymentResultObserver extends DisposableSingleObserver<LoginResult> {
    public final DialogHostPresenter presenter;

    public PaymentResultObserver(final DialogHostPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(final LoginResult value) {
        OtpResendView dialogView = presenter.dialogView;
        if (dialogView != null) {
            LoginWithOtpFragment fragment = (LoginWithOtpFragment) dialogView;
            Dialog progressDialog = fragment.progressDialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            NameResultListener listener = fragment.listener;
            if (listener != null) {
                listener.onResult(value);
            }
        }
    }

    @Override
    public void onError(final Throwable e) {
        OtpResendView dialogView = presenter.dialogView;
        if (dialogView != null) {
            LoginWithOtpFragment fragment = (LoginWithOtpFragment) dialogView;
            Dialog progressDialog = fragment.progressDialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // requireActivity() throws IllegalStateException if the fragment is no longer attached
            // to an activity.
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireActivity());
            String message = e.getMessage();
            builder.setMessage(message);
            // A null listener means the button only closes the dialog.
            builder.setPositiveButton(R.string.general_dismiss, null);
            builder.setCancelable(true);
            builder.show();
        }
    }

}
