/*
 * Dialog button listener that retries by calling resetPassword on the ResetPasswordFragment it
 * holds; it does not dismiss the dialog itself.
 */
package loyalty.auth;

import android.content.DialogInterface;

public final class RetryDialogListener implements DialogInterface.OnClickListener {
    public final ResetPasswordFragment fragment;

    public RetryDialogListener(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.resetPassword();
    }
}
