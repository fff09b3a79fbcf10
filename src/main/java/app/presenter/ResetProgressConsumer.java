/*
 * Start hook for a SessionPresenter's password reset request. It shows the progress loader and
 * hides the content container of the ResetPasswordFragment.
 */
package app.presenter;

import app.disposable.Disposable;
import app.functional.Consumer;

import android.view.View;

import loyalty.auth.ResetPasswordFragment;
import callbacks2.ResetPasswordView;

public final class ResetProgressConsumer implements Consumer<Disposable> {
    public final SessionPresenter presenter;

    public ResetProgressConsumer(SessionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Disposable disposable) {
        final ResetPasswordView view = presenter.view;
        // presenter.view must be a non-null ResetPasswordFragment here, because it is cast and
        // dereferenced without a check.
        ResetPasswordFragment fragment = (ResetPasswordFragment) view;
        // Each widget is null-checked on its own, so a missing loader still lets the content be
        // hidden.
        if (fragment.progressLoader != null) {
            fragment.progressLoader.setVisibility(View.VISIBLE);
        }
        if (fragment.contentContainer != null) {
            fragment.contentContainer.setVisibility(View.GONE);
        }
    }
}
