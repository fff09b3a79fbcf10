/*
 * Callback that shows its progress dialog when invoked and ignores its argument; MoreFragment uses
 * it as the subscribe hook of the logout request.
 */
package app.screens;

import app.functional.Consumer;

import android.app.ProgressDialog;

public final class LogoutProgressConsumer implements Consumer {
    public final ProgressDialog dialog;

    @Override
    public final void accept(Object disposable) {
        dialog.show();
    }

    public LogoutProgressConsumer(ProgressDialog dialog) {
        this.dialog = dialog;
    }
}
