/*
 * Opens the transaction detail screen when a history card is tapped. It reads the holder's
 * transaction at click time, so a recycled holder reports the row it was last bound to.
 */
package loyalty.history.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.loyalty.Transaction;
import app.membership.LoyaltyInfo;

import com.obtevia.loyalty2.membership.presentation.activity.CardTransactionDetailActivity;

public final class TransactionClickListener implements View.OnClickListener {
    public final TransactionHistoryAdapter.TransactionViewHolder holder;

    public TransactionClickListener(TransactionHistoryAdapter.TransactionViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // A tap on a holder with no bound transaction does nothing.
        if (this.holder.transaction != null) {
            Transaction t = this.holder.transaction;
            // The amount is passed as its String.valueOf text. The result is put under the
            // "extra.membercardtransaction" key.
            LoyaltyInfo info = new LoyaltyInfo(t.title, String.valueOf(t.amount), this.holder.transaction.label, this.holder.transaction.code, this.holder.transaction.reference, this.holder.transaction.note);
            Context context = this.holder.itemView.getContext();
            Intent intent = new Intent(this.holder.itemView.getContext(), CardTransactionDetailActivity.class);
            intent.putExtra("extra.membercardtransaction", info);
            context.startActivity(intent);
        }
    }
}
