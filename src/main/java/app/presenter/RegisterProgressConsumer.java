/*
 * Start hook for account registration in a RegistrationPresenter. When a CreateAccountFragment is
 * attached and has a progress dialog, it sets the dialog's register-account message and shows it.
 */
package app.presenter;

import app.disposable.Disposable;
import app.functional.Consumer;

import loyalty.auth.CreateAccountFragment;
import callbacks2.ResultCallback;
import com.talvaren.R;

public final class RegisterProgressConsumer implements Consumer<Disposable> {
    public final RegistrationPresenter presenter;

    public RegisterProgressConsumer(RegistrationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Disposable disposable) {
        final ResultCallback view = presenter.view;
        if (view != null) {
            CreateAccountFragment fragment = (CreateAccountFragment) view;
            // With no progress dialog the hook does nothing, and the request still runs.
            if (fragment.progressDialog != null) {
                fragment.progressDialog.setMessage(
                        fragment.getString(R.string.loyalty_auth_createAccount_desc_registerAccount)
                );
                fragment.progressDialog.show();
            }
        }
    }
}
