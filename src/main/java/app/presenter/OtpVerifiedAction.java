/*
 * Completion handler for an OTP verification made through AccountPresenter. It holds the phone
 * number, country code and OTP code it was created with. On completion it dismisses the phone
 * challenge fragment's progress dialog, hands the phone number to the fragment's TextListener and
 * dispatches a success event with the fragment's challenge id. Errors go to the presenter's
 * dialogView.
 */
package app.presenter;

import app.component.RemoteConfig;

import rxobservers.DisposableCompletableObserver;

import android.app.Dialog;

import callbacks.TextListener;
import callbacks2.ErrorListener;
import loyalty.auth.PhoneChallengeFragment;

public final class OtpVerifiedAction extends DisposableCompletableObserver {
    public final AccountPresenter presenter;
    public final String otpCode;
    public final String countryCode;
    public final String phoneNumber;

    /**
     * The parameters come in the order phone number, country code, OTP code, which differs from
     * the field order; callers must follow the parameter order.
     */
    public OtpVerifiedAction(
            final AccountPresenter presenter,
            final String phoneNumber,
            final String countryCode,
            final String otpCode
    ) {
        this.presenter = presenter;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.otpCode = otpCode;
    }

    @Override
    public void onComplete() {
        ErrorListener dialogView = presenter.dialogView;
        if (dialogView != null) {
            String phoneNumber = this.phoneNumber;
            PhoneChallengeFragment fragment = (PhoneChallengeFragment) dialogView;
            Dialog progressDialog = fragment.progressDialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            TextListener listener = fragment.listener;
            if (listener != null) {
                listener.onText(phoneNumber);
            }
            RemoteConfig.dispatchEvent("loyalty:auth:registration:phoneOtpVerification-success", fragment.challengeId);
        }
    }

    @Override
    public void onError(final Throwable e) {
        // A null dialogView, as after dispose(), drops the error.
        if (presenter.dialogView != null) {
            presenter.dialogView.onError(e);
        }
    }

}
