/*
 * Handles a failed password-reset verification. It dismisses the loading dialog when one exists,
 * then shows a wrong-code dialog with icon and reset-specific texts when the message matches
 * exactly, or the raw error message otherwise. Both dialogs are cancelable.
 */
package app.screens;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.talvaren.R;

import loyalty.auth.PhoneResetPasswordChallengeFragment;

public class ResetPasswordErrorHandler extends PhoneResetPasswordChallengeFragment {
    @Override
    public void onError(Throwable e) {
        // The loading dialog may not exist yet; the null check avoids a NullPointerException.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The message is null-checked before an exact, case-sensitive comparison; any other or
        // null message goes to the generic dialog.
        if (e.getMessage() != null && e.getMessage().equals("Wrong verification code entered.")) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
            builder.setIcon(R.drawable.img_code_not_valid);
            builder.setTitle(R.string.resetPassword_wrongTac_title);
            builder.setMessage(R.string.resetPassword_wrongTac_desc);
            builder.setPositiveButton(getString(R.string.talvaren_tryAgain), null);
            // Cancelable, so back or an outside tap also closes it.
            builder.setCancelable(true);
            builder.show();
        } else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
            builder.setMessage(e.getMessage());
            builder.setPositiveButton(getString(R.string.general_dismiss), null);
            builder.setCancelable(true);
            builder.show();
        }
    }
}
