/*
 * When the dialog it is attached to is dismissed, tells the reset-password fragment's
 * CancelListener to cancel, if the fragment has one.
 */
package loyalty.auth;

import android.content.DialogInterface;

public final class ResetPasswordDismissListener implements DialogInterface.OnDismissListener {

    public final ResetPasswordFragment fragment;

    public ResetPasswordDismissListener(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (fragment.listener != null) {
            fragment.listener.onCancel();
        }
    }
}
