package loyalty.history.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.loyalty.Transaction;
import app.membership.LoyaltyInfo;

import com.obtevia.loyalty2.membership.presentation.activity.CardTransactionDetailActivity;

/**
 * Opens the transaction detail screen for the transaction currently bound to the holder.
 */
public final class TransactionClickListener implements View.OnClickListener {
    public final TransactionHistoryAdapter.TransactionViewHolder holder;

    public TransactionClickListener(TransactionHistoryAdapter.TransactionViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Does nothing on a click that comes before the first bind.
        if (this.holder.transaction != null) {
            Transaction t = this.holder.transaction;
            // The amount is passed as text, and a null value becomes "null".
            LoyaltyInfo info = new LoyaltyInfo(t.cardNumber, String.valueOf(t.amount), this.holder.transaction.status, this.holder.transaction.id, this.holder.transaction.createdAt, this.holder.transaction.details);
            Context context = this.holder.itemView.getContext();
            Intent intent = new Intent(this.holder.itemView.getContext(), CardTransactionDetailActivity.class);
            // The detail screen reads the transaction under this extra key, so the key must match
            // on both sides.
            intent.putExtra("extra.membercardtransaction", info);
            context.startActivity(intent);
        }
    }
}
