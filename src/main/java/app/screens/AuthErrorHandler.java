/*
 * Handles a failed sign-in by returning to the login form and showing a modal dialog. The dialog
 * is a fixed wrong-password dialog with an icon when the error message equals the exact text
 * checked, and otherwise a plain dialog showing the raw message.
 */
package app.screens;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.talvaren.R;

import java.util.Objects;

import loyalty.auth.UserAuthenticateFragment;

public class AuthErrorHandler extends UserAuthenticateFragment {
    @Override
    public void handleError(Throwable throwable) {
        showLoginForm();
        // Objects.equals accepts a null message, which goes to the generic branch. The match is
        // exact and case-sensitive, so any other wording shows the raw text.
        if (Objects.equals(throwable.getMessage(), "Password mismatch.")) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
            builder.setIcon(R.drawable.img_invalid_password);
            builder.setTitle(R.string.authenticate_wrongPassword_title);
            builder.setMessage(R.string.authenticate_wrongPassword_desc);
            builder.setPositiveButton(R.string.talvaren_tryAgain, null);
            // Non-cancelable, so only the button closes it; its null listener just dismisses.
            builder.setCancelable(false);
            builder.show();
        } else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
            builder.setMessage(throwable.getMessage());
            builder.setPositiveButton(R.string.general_dismiss, null);
            builder.setCancelable(false);
            builder.show();
        }
    }
}
