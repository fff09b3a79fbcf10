package loyalty.auth;

import android.view.View;

/**
 * Retry action of the selection screen's alert: loads the sign-in methods again.
 */
public final class ForwardClickListener implements View.OnClickListener {
    public final AuthMethodSelectionFragment fragment;

    public ForwardClickListener(AuthMethodSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.presenter.loadAuthMethods();
    }
}
