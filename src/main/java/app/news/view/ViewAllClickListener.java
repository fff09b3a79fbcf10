/*
 * Passes a click on the view-all card to the callback's no-argument handleAuthResult; the clicked
 * view is not used.
 */
package app.news.view;

import android.view.View;

import app.auth.listener.ViewAllClickCallback;

public final class ViewAllClickListener implements View.OnClickListener {
    public final ViewAllClickCallback callback;

    public ViewAllClickListener(ViewAllClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        callback.handleAuthResult();
    }
}
