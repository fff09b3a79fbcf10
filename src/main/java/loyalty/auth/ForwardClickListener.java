package loyalty.auth;

import android.view.View;

/**
 * Forwards a click to the selection fragment's listener; that listener must be set, or the click
 * throws.
 */
public final class ForwardClickListener implements View.OnClickListener {
    public final AuthMethodSelectionFragment fragment;

    public ForwardClickListener(AuthMethodSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.listener.onContinue();
    }
}
