/*
 * Handles the outcome of an AuthToken request for the client binding verification screen. It reads
 * the presenter's navigator at each callback, so nothing happens once the navigator is null. On
 * success it stores the token's refresh token as the fragment's serial number and fills the
 * caption. On failure it shows a non-cancelable dialog with the error message.
 */
package app.presenter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import rxobservers.DisposableSingleObserver;


import com.talvaren.R;

import callbacks2.ClientBindingVerificationView;
import loyalty.auth.ClientBindingVerificationFragment;
import loyalty.auth.DismissClickListenerAlt;
import member.AuthToken;

public final class ClientBindingVerificationObserver extends DisposableSingleObserver<AuthToken> {
    public final ClientBindingVerificationPresenter presenter;

    public ClientBindingVerificationObserver(final ClientBindingVerificationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(final AuthToken authToken) {
        ClientBindingVerificationView navigator = presenter.navigator;
        if (navigator != null) {
            String refreshToken = authToken.refreshToken;
            // The cast assumes the navigator is a ClientBindingVerificationFragment; any other
            // ClientBindingVerificationView would throw ClassCastException here.
            ClientBindingVerificationFragment fragment = (ClientBindingVerificationFragment) navigator;
            fragment.showContent();
            fragment.serialNumber = refreshToken;
            // The format string receives two arguments: the refresh token, then the fragment's
            // login identifier.
            fragment.captionText.setText(fragment.getString(R.string.loyalty_auth_clientBindingVerification_desc,
                    refreshToken, fragment.loginIdentifier));
        }
    }

    @Override
    public void onError(final Throwable e) {
        ClientBindingVerificationView navigator = presenter.navigator;
        if (navigator != null) {
            ClientBindingVerificationFragment fragment = (ClientBindingVerificationFragment) navigator;
            fragment.showContent();
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
            String message = e.getMessage();
            builder.setMessage(message);
            // Back press and outside taps do not close it, so the dismiss button is the only way
            // out.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.general_dismiss, new DismissClickListenerAlt());
            builder.show();
        }
    }

}
