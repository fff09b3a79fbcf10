/*
 * Start hook for the change-password request of a ProfilePresenter, run when that request is
 * subscribed. It puts the screen into a busy state: the keyboard is closed, the form and any alert
 * are hidden, and the progress bar is shown.
 */
package app.presenter;

import util.CommonUtils;

import app.disposable.Disposable;
import app.functional.Consumer;

import android.view.View;

import loyalty.auth.EditProfileChangePasswordFragment;
import callbacks2.ChangePasswordView;

public final class AlertConsumer implements Consumer<Disposable> {

    public final ProfilePresenter presenter;

    public AlertConsumer(ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Disposable disposable) {
        final ChangePasswordView view = presenter.view;
        // Once the presenter is disposed its view is null, so a late subscription changes no UI. A
        // non-null view must be an EditProfileChangePasswordFragment, or the cast fails.
        if (view != null) {
            EditProfileChangePasswordFragment f = (EditProfileChangePasswordFragment) view;

            // The keyboard is closed first so the soft keyboard does not stay over the progress
            // bar once the form is hidden.
            CommonUtils.hideKeyboard(f.requireActivity());

            // Each widget is null-checked separately, so a view that has not been created yet is
            // skipped and the others are still updated.
            if (f.contentView != null) {
                f.contentView.setVisibility(View.GONE);
            }
            if (f.alertView != null) {
                f.alertView.hide();
            }
            if (f.progressBar != null) {
                f.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
