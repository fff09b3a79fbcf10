/*
 * Handles a failed phone verification step. It dismisses the progress dialog when one exists, then
 * shows a wrong-code dialog with icon and fixed texts when the message matches exactly, or the raw
 * error message otherwise. Both dialogs are cancelable.
 */
package app.screens;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.talvaren.R;

import loyalty.auth.PhoneChallengeFragment;

public class RegisterPhoneErrorHandler extends PhoneChallengeFragment {
    @Override
    public void onError(Throwable throwable) {
        // The dialog may not exist yet; the null check avoids a NullPointerException.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The message is null-checked before an exact, case-sensitive comparison; a null message
        // goes to the generic dialog.
        if (throwable.getMessage() != null && throwable.getMessage().equals("Wrong verification code entered.")) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
            builder.setIcon(R.drawable.img_code_not_valid);
            builder.setTitle(R.string.registerPhoneChallenge_wrongTac_title);
            builder.setMessage(R.string.registerPhoneChallenge_wrongTac_desc);
            builder.setPositiveButton(getString(R.string.talvaren_tryAgain), null);
            // Cancelable, so back or an outside tap also closes it.
            builder.setCancelable(true);
            builder.show();
        } else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
            builder.setMessage(throwable.getMessage());
            builder.setPositiveButton(getString(R.string.general_dismiss), null);
            builder.setCancelable(true);
            builder.show();
        }
    }
}
