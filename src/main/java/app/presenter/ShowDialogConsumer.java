/*
 * Shows the home screen's session progress dialog when the order session request is subscribed;
 * OrderSessionObserver dismisses it on either outcome. It skips silently if the view is null or
 * the activity has no dialog.
 */
package app.presenter;

import app.disposable.Disposable;
import app.functional.Consumer;

import android.app.Dialog;

import com.talvaren.presentation.activity.HomeActivity;

import callbacks2.HomeView;

public final class ShowDialogConsumer implements Consumer<Disposable> {
    public final ActivityPresenter presenter;

    public ShowDialogConsumer(final ActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(final Disposable disposable) {
        HomeView view = presenter.view;
        if (view != null) {
            Dialog progressDialog = ((HomeActivity) view).sessionProgressDialog;
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }

}
