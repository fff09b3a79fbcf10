/*
 * Finishes the request that prepares an order session from the home screen; ShowDialogConsumer
 * started it by showing the session progress dialog. Both callbacks dismiss that dialog first. A
 * Token with a non-empty value opens the order website with it, while an empty value shows a
 * cancelable dialog titled Unable to prepare order session. An ApiException offers sign-in, any
 * other error offers retry, and both offer cancel.
 */
package app.presenter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import rxobservers.DisposableSingleObserver;

import android.app.Dialog;


import com.talvaren.R;
import com.talvaren.presentation.activity.HomeActivity;

import callbacks2.HomeView;
import network.ApiException;
import home.RetryClickListener;
import home.SignInClickListener;
import member.Token;

public final class OrderSessionObserver extends DisposableSingleObserver<Token> {
    public final ActivityPresenter presenter;

    public OrderSessionObserver(final ActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(final Token token) {
        HomeView view = presenter.view;
        if (view != null) {
            HomeActivity activity = (HomeActivity) view;
            Dialog progressDialog = activity.sessionProgressDialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // An empty value is handled as a failure even though the request itself succeeded.
            if (token.value.isEmpty()) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                builder.setTitle("Unable to prepare order session");
                builder.setMessage("If persist, please contact customer support for further assistance. (PRO404)");
                builder.setCancelable(true);
                // A null listener means the button only closes the dialog.
                builder.setPositiveButton(R.string.general_dismiss, null);
                builder.show();
            } else {
                activity.openOrderWebsite(token.value);
            }
        }
    }

    @Override
    public void onError(final Throwable e) {
        HomeView view = presenter.view;
        if (view != null) {
            HomeActivity activity = (HomeActivity) view;
            Dialog progressDialog = activity.sessionProgressDialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (e instanceof ApiException) {
                // Session problems offer to sign in again
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                String message = e.getMessage();
                builder.setMessage(message);
                builder.setPositiveButton(activity.getString(R.string.general_signIn), new SignInClickListener(activity));
                // Cancel has no listener, so it only closes the dialog.
                builder.setNegativeButton(activity.getString(R.string.general_cancel), null);
                builder.show();
            } else {
                // Every error that is not an ApiException gets a retry button wired to
                // RetryClickListener with the activity.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                String message = e.getMessage();
                builder.setMessage(message);
                builder.setPositiveButton(activity.getString(R.string.general_retry), new RetryClickListener(activity));
                builder.setNegativeButton(activity.getString(R.string.general_cancel), null);
                builder.show();
            }
        }
    }

}
