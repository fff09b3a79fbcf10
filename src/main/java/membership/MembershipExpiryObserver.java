/*
 * Shows the result of the credit expiry request on the transaction history screen reached through
 * a MembershipPresenter. On success it hides the progress and retry views, then either hides the
 * expiry text when there is no amount and no label, or shows it with the amount and the expiry
 * day. On failure it hides the progress and expiry text and shows a retry action wired to
 * RetryListener. Nothing is touched once the presenter has cleared resultView.
 */
package membership;

import rxobservers.DisposableSingleObserver;

import android.view.View;
import android.widget.TextView;

import com.talvaren.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.loyalty.LabeledAmount;
import topup.TransactionHistoryFragment;
import topup.RetryListener;

public final class MembershipExpiryObserver extends DisposableSingleObserver<LabeledAmount> {

    public final MembershipPresenter presenter;

    public MembershipExpiryObserver(MembershipPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(LabeledAmount observation) {
        TransactionHistoryFragment view = presenter.resultView;
        if (view != null) {
            TransactionHistoryFragment fragment = view;
            View loadingView = fragment.creditExpiryProgress;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            View retryView = fragment.retryActionText;
            if (retryView != null) {
                retryView.setVisibility(View.GONE);
            }
            // Only an amount of exactly 0.0 together with a null label counts as nothing to show;
            // either one alone still goes to the formatted branch.
            if (observation.amount == 0.0 && observation.label == null) {
                TextView expiryText = fragment.creditExpiryText;
                if (expiryText != null) {
                    expiryText.setVisibility(View.GONE);
                }
            } else {
                TextView expiryText = fragment.creditExpiryText;
                if (expiryText != null) {
                    expiryText.setVisibility(View.VISIBLE);
                    // the server sends ISO timestamps, only the day is shown
                    DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // Stays null if parsing fails, and the label is then shown as sent
                    // instead of the formatted day.
                    Date date = null;
                    try {
                        // The input pattern quotes T and Z as literals, so the trailing Z is
                        // matched as plain text and not read as a time zone; the parsed time is
                        // taken in the device's default zone, which the output day then uses too.
                        date = inputFormat.parse(observation.label);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The string resource gets the amount first and the day, or the raw label,
                    // second.
                    String text = String.format(fragment.getString(R.string.loyalty_membership_transactionHistory_label_expiry),
                            observation.amount, date != null ? outputFormat.format(date) : observation.label);
                    fragment.creditExpiryText.setText(text);
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        TransactionHistoryFragment view = presenter.resultView;
        if (view != null) {
            TransactionHistoryFragment fragment = view;
            View loadingView = fragment.creditExpiryProgress;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            TextView expiryText = fragment.creditExpiryText;
            if (expiryText != null) {
                expiryText.setVisibility(View.GONE);
            }
            View retryView = fragment.retryActionText;
            if (retryView != null) {
                retryView.setVisibility(View.VISIBLE);
                // The click listener is set again on each error, replacing any earlier one on the
                // retry view.
                fragment.retryActionText.setOnClickListener(new RetryListener(fragment));
            }
        }
    }
}
