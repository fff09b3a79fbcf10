package app.screens;

import android.app.ProgressDialog;

/**
 * Shows the progress dialog when the logout request is subscribed.
 */
public final class LogoutProgressConsumer implements ee.b_2 {
    public final ProgressDialog dialog;

    @Override
    public final void accept(Object disposable) {
        dialog.show();
    }

    public LogoutProgressConsumer(ProgressDialog dialog) {
        this.dialog = dialog;
    }
}
