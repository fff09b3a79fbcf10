/*
 * Receives the outcome of a payment request for the top-up screen held by a DialogPresenter. On
 * success it closes the progress dialog and passes the result to the fragment's listener, if one
 * is set. On failure it closes the dialog and shows an alert with the error message, a retry
 * button and a dismiss button. Both paths do nothing once the presenter's view has been cleared.
 */
package membership;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import rxobservers.DisposableSingleObserver;

import com.talvaren.R;

import contract.PaymentListener;
import model.PaymentResult;
import listener.PaymentResultListener;
import topup.ConfirmDialogClickListener;
import topup.TopUpCreditFragment;

public final class DialogObserver extends DisposableSingleObserver<PaymentResult> {

    public final DialogPresenter presenter;

    public DialogObserver(DialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(PaymentResult result) {
        PaymentListener v = presenter.view;
        if (v != null) {
            // The presenter's view is assumed to be a TopUpCreditFragment; any other
            // PaymentListener would throw ClassCastException here.
            TopUpCreditFragment fragment = (TopUpCreditFragment) v;
            fragment.progressDialog.dismiss();
            PaymentResultListener listener = fragment.listener;
            if (listener != null) {
                listener.onPaymentResult(result);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        PaymentListener v = presenter.view;
        if (v != null) {
            TopUpCreditFragment fragment = (TopUpCreditFragment) v;
            fragment.progressDialog.dismiss();
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
            builder.setMessage(e.getMessage());
            // Retry is handled by ConfirmDialogClickListener with this fragment; dismiss gets a
            // null listener, so that button only closes the alert.
            builder.setPositiveButton(fragment.getString(R.string.general_retry),
                    new ConfirmDialogClickListener(fragment));
            builder.setNegativeButton(fragment.getString(R.string.general_dismiss), null);
            builder.setCancelable(true);
            builder.show();
        }

    }
}
