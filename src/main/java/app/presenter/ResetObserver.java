/*
 * Completion observer for a SessionPresenter's password reset request. Both outcomes hide the
 * loader and show the content again. Success shows a cancelable dialog naming the email;
 * ResetPasswordDismissListener runs however that dialog is closed. Failure shows the error in a
 * non-cancelable dialog whose only button retries through RetryDialogListener.
 */
package app.presenter;

import rxobservers.DisposableCompletableObserver;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import loyalty.auth.DismissDialogListener;
import loyalty.auth.ResetPasswordDismissListener;
import loyalty.auth.ResetPasswordFragment;
import loyalty.auth.RetryDialogListener;
import callbacks2.ResetPasswordView;
import com.talvaren.R;

public final class ResetObserver extends DisposableCompletableObserver {
    public final SessionPresenter presenter;
    /**
     * Used only to fill the success message.
     */
    public final String email;

    public ResetObserver(SessionPresenter presenter, String email) {
        this.presenter = presenter;
        this.email = email;
    }

    @Override
    public final void onComplete() {
        final ResetPasswordView view = presenter.view;
        String userEmail = email;
        // presenter.view must be set and be a ResetPasswordFragment when this runs, because it is
        // cast and used with no null check.
        ResetPasswordFragment f = (ResetPasswordFragment) view;
        if (f.progressLoader != null) {
            f.progressLoader.setVisibility(View.GONE);
        }
        if (f.contentContainer != null) {
            f.contentContainer.setVisibility(View.VISIBLE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(f.requireContext());
        builder.setMessage(f.getString(R.string.loyalty_auth_userForgetPassword_successDesc, userEmail));
        builder.setPositiveButton(R.string.general_dismiss, new DismissDialogListener());
        builder.setCancelable(true);
        // The dismiss listener fires for both the button and a cancel, because the dialog is
        // cancelable.
        builder.setOnDismissListener(new ResetPasswordDismissListener(f));
        builder.show();
    }

    @Override
    public final void onError(Throwable e) {
        final ResetPasswordView view = presenter.view;
        ResetPasswordFragment f = (ResetPasswordFragment) view;
        if (f.progressLoader != null) {
            f.progressLoader.setVisibility(View.GONE);
        }
        if (f.contentContainer != null) {
            f.contentContainer.setVisibility(View.VISIBLE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(f.requireContext());
        builder.setMessage(e.getMessage());
        builder.setPositiveButton(R.string.general_retry, new RetryDialogListener(f));
        // Not cancelable, so the user has to press retry to close the dialog.
        builder.setCancelable(false);
        builder.show();
    }
}
