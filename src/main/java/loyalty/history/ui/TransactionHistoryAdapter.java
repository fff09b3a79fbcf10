/*
 * Binds each Transaction in items to a card row showing a formatted date, a capitalized status
 * label, a signed amount and the title. The holder keeps its bound transaction so a
 * TransactionClickListener can open the detail screen. That listener is attached only when a
 * remote-config flag, defaulting to false, is true. Each field hides its view when its data is
 * missing, and every view is null-checked because findViewById returns null for an id the layout
 * lacks.
 */
package loyalty.history.ui;

import app.component.RemoteConfig;
import config.Defaults;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.loyalty.Sign;
import app.loyalty.Transaction;

import com.talvaren.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public final class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.TransactionViewHolder> {
    public final ArrayList<Transaction> items = new ArrayList<>();

    public final class TransactionViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView dateView;
        public TextView statusView;
        public TextView cardNumberView;
        public TextView amountView;
        public Transaction transaction;

        public TransactionViewHolder(View itemView) {
            super(itemView);

            this.cardView = itemView.findViewById(R.id.loyalty_message_card);
            this.dateView = itemView.findViewById(R.id.vPaymentDate);
            this.statusView = itemView.findViewById(R.id.vPaymentStatus);
            this.cardNumberView = itemView.findViewById(R.id.vMembershipCardNumber);
            this.amountView = itemView.findViewById(R.id.vTotalAmount);
            // The listener is chosen once per holder creation, not on each bind, so a flag change
            // reaches only newly created holders.
            if (RemoteConfig.getConfigOrDefault(":loyalty:membership:cardTransactionHistory-accessHistoryDetail", Boolean.FALSE)) {
                CardView cardView = this.cardView;
                if (cardView != null) {
                    cardView.setOnClickListener(new TransactionClickListener(this));
                }
            } else if (this.cardView != null) {
                this.cardView.setOnClickListener(null);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TransactionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.loyalty_membership_card_transaction_history_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(TransactionViewHolder holder, int position) {
        TransactionViewHolder tvh = holder;
        Transaction transaction = this.items.get(position);
        // The transaction is stored before any view is filled, so the click listener sees this
        // row's data even when a later step returns early.
        tvh.transaction = transaction;
        if (tvh.dateView != null) {
            Date date;
            // The server timestamp is parsed with this fixed pattern; the literal 'Z' is matched
            // as text, not read as a zone, so the parser's time zone is set to UTC explicitly.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The display pattern comes from remote config with a default. This formatter keeps
            // the device's default time zone, so the UTC instant is shown in local time.
            DateFormat sdf2 = new SimpleDateFormat(RemoteConfig.getConfigOrDefault(":loyalty:membership:cardTransactionHistoryListingDate-pattern", Defaults.DATE_FORMAT));
            try {
                // The reference field holds the timestamp. Text that does not match the pattern
                // raises ParseException, which leaves date null and hides the view.
                date = sdf.parse(transaction.reference);
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }
            if (date == null) {
                tvh.dateView.setVisibility(View.GONE);
            } else {
                tvh.dateView.setText(sdf2.format(date));
                tvh.dateView.setVisibility(View.VISIBLE);
            }
        }
        if (tvh.statusView != null) {
            if (transaction.label == null || transaction.label.isEmpty()) {
                tvh.statusView.setVisibility(View.GONE);
            } else {
                tvh.statusView.setVisibility(View.VISIBLE);
                TextView textView = tvh.statusView;
                // For example "pENDING" becomes "Pending" and "x" becomes "X"; empty labels are
                // already handled by the check above.
                String t = transaction.label;
                // Capitalize the first letter, lower-case the rest
                textView.setText(!t.equals("") ? t.substring(1).isEmpty() ? t.substring(0, 1).toUpperCase() : t.substring(0, 1).toUpperCase() + t.substring(1).toLowerCase() : null);
            }
        }
        if (tvh.amountView != null) {
            if (transaction.currency == null) {
                tvh.amountView.setVisibility(View.GONE);
            } else {
                // A missing sign is written back into the Transaction as NEUTRAL, so the item
                // itself changes and later binds see NEUTRAL.
                if (transaction.sign == null) {
                    transaction.sign = Sign.NEUTRAL;
                }
                if (transaction.sign != null) {
                    tvh.amountView.setVisibility(View.VISIBLE);
                    // POSITIVE and NEGATIVE put the indicator string before the currency and
                    // amount. NEUTRAL shows only those two, so currency "EUR" and amount 5 give
                    // "EUR 5".
                    switch (transaction.sign) {
                        case POSITIVE:
                            tvh.amountView.setText(String.format("%s %s %s", tvh.itemView.getContext().getString(R.string.loyalty_membership_transactionHistory_amount_indicator_positive), transaction.currency, transaction.amount));
                            break;
                        case NEGATIVE:
                            tvh.amountView.setText(String.format("%s %s %s", tvh.itemView.getContext().getString(R.string.loyalty_membership_transactionHistory_amount_indicator_negative), transaction.currency, transaction.amount));
                            break;
                        case NEUTRAL:
                            tvh.amountView.setText(String.format("%s %s", transaction.currency, transaction.amount));
                            break;
                        default:
                            break;
                    }
                } else {
                    tvh.amountView.setVisibility(View.GONE);
                }
            }
        }
        if (tvh.cardNumberView != null) {
            // The return is the last step, so it only ends the bind after hiding the view. The
            // view is filled from the transaction's title.
            if (transaction.title == null || transaction.title.isEmpty()) {
                tvh.cardNumberView.setVisibility(View.GONE);
                return;
            }
            tvh.cardNumberView.setVisibility(View.VISIBLE);
            tvh.cardNumberView.setText(transaction.title);
        }
    }
}
