/*
 * Reacts to a created account by dismissing the progress dialog and showing a non-cancelable
 * success dialog. Only when that dialog is dismissed are the base URL and API key from the
 * account's server config passed to verificationListener. A missing listener or a missing config
 * skips that hand-off.
 */
package app.screens;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.talvaren.R;

import loyalty.auth.CreateAccountFragment;
import member.ResultHolder;
import member.ServerConfig;
import member.UserAccount;

public class RegistrationSuccessFragment extends CreateAccountFragment {
    @Override
    public void onResult(UserAccount account, ResultHolder resultHolder) {
        // Dismissed without a null check, so a progress dialog must exist when this result
        // arrives.
        progressDialog.dismiss();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        builder.setIcon(R.drawable.img_registration_successful);
        builder.setTitle(R.string.accountCreation_accountCreated_title);
        builder.setMessage(R.string.accountCreation_accountCreated_desc);
        // Runs on any dismissal; since the dialog is non-cancelable, that means the positive
        // button.
        builder.setOnDismissListener(dialog -> {
            if (verificationListener == null) {
                return;
            }
            // A null config means there is nothing to hand on, so the listener is not called.
            ServerConfig serverConfig = account.config;
            if (serverConfig == null) {
                return;
            }
            verificationListener.onKeyValue(serverConfig.baseUrl, serverConfig.apiKey);
        });
        builder.setPositiveButton(getString(R.string.accountCreation_accountCreated_button), null);
        builder.setCancelable(false);
        builder.show();
    }
}
