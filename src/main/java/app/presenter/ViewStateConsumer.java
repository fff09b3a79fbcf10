package app.presenter;

import app.disposable.Disposable;
import app.functional.Consumer;

import android.view.View;

import loyalty.auth.UserAuthenticateFragment;
import callbacks2.FaultListener;

/**
 * Start hook for a HomePresenter request on the UserAuthenticateFragment. While the request runs
 * it shows the progress bar and hides the content container and login button.
 */
public final class ViewStateConsumer implements Consumer<Disposable> {
    public final HomePresenter presenter;

    public ViewStateConsumer(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Disposable disposable) {
        FaultListener view = presenter.view;
        // Once the presenter is disposed the view is null and nothing changes. A non-null view
        // must be a UserAuthenticateFragment.
        if (view != null) {
            UserAuthenticateFragment fragment = (UserAuthenticateFragment) view;
            // Each widget is null-checked separately, so a missing one does not stop the others
            // from updating.
            if (fragment.progressBar != null) {
                fragment.progressBar.setVisibility(View.VISIBLE);
            }
            if (fragment.contentContainer != null) {
                fragment.contentContainer.setVisibility(View.GONE);
            }
            if (fragment.loginButton != null) {
                fragment.loginButton.setVisibility(View.GONE);
            }
        }
    }
}
