package app.presenter;

import android.app.Dialog;

import com.talvaren.presentation.activity.HomeActivity;

import callbacks2.HomeView;

/**
 * Shows the existing home progress dialog on subscribe; unlike the fragment variants it never
 * creates one, so nothing shows if it is null.
 */
public final class ShowDialogConsumer implements ee.b_2<ce.c_2> {
    public final ActivityPresenter presenter;

    public ShowDialogConsumer(final ActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(final ce.c_2 disposable) {
        HomeView view = presenter.view;
        if (view != null) {
            Dialog progressDialog = ((HomeActivity) view).progressDialog;
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }

}
