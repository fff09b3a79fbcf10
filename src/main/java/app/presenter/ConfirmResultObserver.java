/*
 * Delivers the user profile returned by client binding verification to the fragment's
 * LoadListener, together with the fragment's user name, after restoring the content. An error also
 * restores the content, then shows a non-cancelable dialog with the error message. Both paths read
 * the presenter's navigator fresh and do nothing when it is null.
 */
package app.presenter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import rxobservers.DisposableSingleObserver;


import com.talvaren.R;

import callbacks.LoadListener;
import callbacks2.ClientBindingVerificationView;
import loyalty.auth.ClientBindingVerificationFragment;
import loyalty.auth.DismissDialogListener;
import member.UserAccount;

public final class ConfirmResultObserver extends DisposableSingleObserver<UserAccount.UserProfile> {
    public final ClientBindingVerificationPresenter presenter;

    public ConfirmResultObserver(final ClientBindingVerificationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(final UserAccount.UserProfile userAccount) {
        ClientBindingVerificationView navigator = presenter.navigator;
        if (navigator != null) {
            ClientBindingVerificationFragment fragment = (ClientBindingVerificationFragment) navigator;
            fragment.showContent();
            LoadListener listener = fragment.listener;
            // With no LoadListener set, the profile is dropped after the content is shown.
            if (listener != null) {
                listener.onEntry(fragment.userName, userAccount);
            }
        }
    }

    @Override
    public void onError(final Throwable e) {
        ClientBindingVerificationView navigator = presenter.navigator;
        if (navigator != null) {
            ClientBindingVerificationFragment fragment = (ClientBindingVerificationFragment) navigator;
            fragment.showContent();
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
            String message = e.getMessage();
            builder.setMessage(message);
            // Not cancelable, so only the dismiss button closes the dialog.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.general_dismiss, new DismissDialogListener());
            builder.show();
        }
    }

}
