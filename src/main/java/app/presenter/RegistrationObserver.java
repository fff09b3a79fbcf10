/*
 * Receives the registration result for a RegistrationPresenter and reports it to the
 * ResultCallback view along with the original request. An emitted item is passed as the holder.
 * Completing with no item reports a null holder. An error closes the progress dialog, shows the
 * message, and dispatches a failure event with the fragment's pending account.
 */
package app.presenter;

import app.component.RemoteConfig;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import observers.ItemObserver;

import loyalty.auth.CreateAccountFragment;
import callbacks2.ResultCallback;
import com.talvaren.R;
import member.ResultHolder;
import member.UserAccount;

public final class RegistrationObserver extends ItemObserver<ResultHolder> {

    public final RegistrationPresenter presenter;
    /**
     * The request is echoed back in every onResult call so the view can match the result to what
     * was sent.
     */
    public final UserAccount request;

    public RegistrationObserver(RegistrationPresenter presenter, UserAccount request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public final void onComplete() {
        final ResultCallback view = presenter.view;
        if (view != null) {
            // A null holder is the signal that the request finished without an item.
            view.onResult(request, null);
        }
    }

    @Override
    public final void onNext(ResultHolder holder) {
        final ResultCallback view = presenter.view;
        if (view != null) {
            view.onResult(request, holder);
        }
    }

    @Override
    public final void onError(Throwable t) {
        final ResultCallback view = presenter.view;
        if (view != null) {
            // A non-null view must be a CreateAccountFragment, since the error path needs its
            // dialog and context.
            CreateAccountFragment fragment = (CreateAccountFragment) view;
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
            builder.setMessage(t.getMessage());
            builder.setPositiveButton(R.string.general_dismiss, null);
            builder.setCancelable(true);
            builder.show();
            // The event carries fragment.pendingAccount, not the request field of this observer.
            RemoteConfig.dispatchEvent("loyalty:auth:registration:accountCreation-fail", fragment.pendingAccount);
        }
    }
}
