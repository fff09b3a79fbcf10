/*
 * Completion observer for the change-password request of a ProfilePresenter. On success it
 * restores the form and shows a success dialog that leads back to the profile. On error it hands
 * the throwable to the fragment's showError. Both callbacks read presenter.view at delivery time
 * and do nothing if it has been cleared.
 */
package app.presenter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import rxobservers.DisposableCompletableObserver;

import loyalty.auth.ChangePasswordDialogListener;
import loyalty.auth.EditProfileChangePasswordFragment;
import callbacks2.ChangePasswordView;
import com.talvaren.R;

public final class ChangePasswordObserver extends DisposableCompletableObserver {

    public final ProfilePresenter presenter;

    public ChangePasswordObserver(ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onComplete() {
        final ChangePasswordView view = presenter.view;
        // A non-null view must be an EditProfileChangePasswordFragment, or the cast fails.
        if (view != null) {
            EditProfileChangePasswordFragment f = (EditProfileChangePasswordFragment) view;
            // The content is restored before the dialog opens, undoing the busy state set when the
            // request started.
            f.showContent();
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(f.requireActivity());
            builder.setTitle(R.string.loyalty_auth_editProfile_changePassword_dialog_successTitle);
            builder.setMessage(R.string.loyalty_auth_editProfile_changePassword_dialog_successDescription);
            builder.setPositiveButton(R.string.loyalty_auth_editProfile_changePassword_dialog_backToProfileButton,
                    new ChangePasswordDialogListener(f));
            // Not cancelable, so the dialog can only be closed through the positive button and its
            // ChangePasswordDialogListener.
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public final void onError(Throwable t) {
        final ChangePasswordView view = presenter.view;
        if (view != null) {
            ((EditProfileChangePasswordFragment) view).showError(t);
        }
    }
}
