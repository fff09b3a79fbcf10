/*
 * A dialog button handler that passes any button click to the edit-password fragment's action
 * listener. It does nothing while that fragment has no listener, which is the case before attach,
 * after detach, or when the host does not implement ActionListener.
 */
package loyalty.auth;

import android.content.DialogInterface;

public final class ChangePasswordDialogListener implements DialogInterface.OnClickListener {
    public final EditProfileChangePasswordFragment fragment;

    public ChangePasswordDialogListener(EditProfileChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (fragment.listener != null) {
            fragment.listener.onAction();
        }
    }
}
