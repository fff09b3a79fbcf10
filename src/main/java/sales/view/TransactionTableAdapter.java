/*
 * Fills one table row per SalesDetailItem in items: name, quantity as a whole number, and unit and
 * subtotal prices to two decimals. Row views are cast directly with no null checks, so the table
 * layout must contain all four ids.
 */
package sales.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaren.R;

import java.util.ArrayList;
import java.util.Locale;

import sales.model.SalesDetail.SalesDetailItem;

public final class TransactionTableAdapter extends RecyclerView.Adapter {
    /**
     * Raw list; binding casts each element to SalesDetailItem.
     */
    public final ArrayList items = new ArrayList();

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder oldHolder, int position) {
        TransactionRowHolder holder = ((TransactionRowHolder) oldHolder);
        SalesDetailItem item = ((SalesDetailItem) this.items.get(position));

        holder.productName.setText(item.productName);
        // If quantity holds a fraction, the int cast drops it, so 2.9 shows as 2.
        holder.quantity.setText(String.valueOf((int) item.quantity));

        TextView sp = holder.salesPrice;
        // Locale.ENGLISH fixes a period as the decimal separator, so 3.456 shows as 3.46 whatever
        // the device locale.
        sp.setText(String.valueOf(String.format(Locale.ENGLISH, "%.2f", item.unitPrice)));

        TextView subtotal = holder.subtotalPrice;
        subtotal.setText(String.valueOf(String.format(Locale.ENGLISH, "%.2f",
                item.subtotalPrice)));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.loyalty_sales_view_item_transaction_history_table,
                parent, false);
        return new TransactionRowHolder(itemView);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public final class TransactionRowHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public TextView productName;
        public TextView quantity;
        /**
         * Receives the unit price, while subtotalPrice receives the line subtotal.
         */
        public TextView salesPrice;
        public TextView subtotalPrice;

        public TransactionRowHolder(View v) {
            super(v);
            View productName = v.findViewById(R.id.vTransactionDetailTableItemProductName);
            this.productName = ((TextView) productName);
            View quantity = v.findViewById(R.id.vTransactionDetailTableItemQuantity);
            this.quantity = ((TextView) quantity);
            View salesPrice = v.findViewById(R.id.vTransactionDetailTableItemSalesPrice);
            this.salesPrice = ((TextView) salesPrice);
            View subtotalPrice = v.findViewById(R.id.vTransactionDetailTableItemSubtotalPrice);
            this.subtotalPrice = ((TextView) subtotalPrice);
        }
    }
}
