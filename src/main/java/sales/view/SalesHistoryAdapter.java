/*
 * Binds each sale in items to a card row. Several fields are shown or hidden by remote config
 * flags that are read on every bind, so flag changes apply on the next bind without rebuilding the
 * adapter. onBindViewHolder stores the bound sale on the holder, and the card's click handler
 * later reads that sale's id and the adapter's current listener to open the detail screen. Every
 * view is null-checked because the layout may omit it.
 */
package sales.view;

import app.component.RemoteConfig;
import app.config.RemoteConfigDefaults;
import util.CommonUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import network.ApiException;
import app.sales.ui.SalesHistoryFragment;

import com.talvaren.R;
import com.obtevia.loyalty2.sales.presentation.activity.SalesHistoryDetailActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import sales.listeners.SalesHistoryListener;
import sales.model.SalesItem;

public final class SalesHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Raw list whose elements must be SalesItem instances, because binding casts each one.
     */
    public final ArrayList items;
    public SalesHistoryListener listener;

    public SalesHistoryAdapter(SalesHistoryListener listener) {
        this.items = new ArrayList();
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loyalty_sales_history_item, parent, false);
        return new SalesHistoryRowHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SalesHistoryRowHolder holder = (SalesHistoryRowHolder) viewHolder;
        SalesItem item = (SalesItem) items.get(position);
        // Stored so the click handler sends the id of the sale this row currently shows, even
        // after the row is recycled.
        holder.sale = item;
        if (holder.dateView != null) {
            if (item.date == null) {
                holder.dateView.setVisibility(View.GONE);
            } else {
                // A new formatter is built on every bind from the remote-config pattern, with
                // RemoteConfigDefaults.dateFormat as the default.
                DateFormat dateFormat = new SimpleDateFormat(
                    RemoteConfig.getConfigOrDefault(
                        ":loyalty:sales:salesHistoryListingItemDateFormat-pattern",
                        RemoteConfigDefaults.dateFormat
                    )
                );
                holder.dateView.setText(dateFormat.format(item.date));
                holder.dateView.setVisibility(View.VISIBLE);
            }
        }

        if (holder.statusView != null) {
            Boolean b = RemoteConfig.getConfigOrDefault(
                ":loyalty:sales:salesHistoryListingItemSalesStatus-show", Boolean.FALSE);
            // With the flag on, the row shows statusLabel; otherwise it shows statusText. Both
            // fields must be non-null, because isEmpty is called on them directly.
            if (b.booleanValue()) {
                if (!item.statusLabel.isEmpty()) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText(holder.sale.statusLabel);
                } else {
                    holder.statusView.setVisibility(View.GONE);
                }
            } else {
                if (item.statusText.isEmpty()) {
                    holder.statusView.setVisibility(View.GONE);
                } else {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText(holder.sale.statusText);
                }
            }
        }

        if (holder.referenceView != null) {
            Boolean showReference = RemoteConfig.getConfigOrDefault(
                ":loyalty:sales:salesHistoryListingItemReferenceNumber-show", Boolean.FALSE);
            // Receipt number takes precedence over reference number. The row is hidden when the
            // flag is off or when both numbers are null or empty.
            if (showReference.booleanValue()) {
                holder.referenceView.setVisibility(View.VISIBLE);
                String val = item.receiptNumber;
                if (val != null && !val.isEmpty()) {
                    holder.referenceView.setText(holder.sale.receiptNumber);
                } else {
                    String ref = item.referenceNumber;
                    if (ref != null && !ref.isEmpty()) {
                        holder.referenceView.setText(holder.sale.referenceNumber);
                    } else {
                        holder.referenceView.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.referenceView.setVisibility(View.GONE);
            }
        }

        if (holder.amountView != null) {
            // Only an amount of exactly 0.0 can be hidden, and only while the zero-value flag is
            // off; negative amounts always show.
            if (item.amount == 0.0
                    && !RemoteConfig.getConfigOrDefault(
                        ":loyalty:sales:salesHistoryListingItemZeroValue-show", Boolean.FALSE).booleanValue()) {
                holder.amountView.setVisibility(View.GONE);
            } else {
                holder.amountView.setVisibility(View.VISIBLE);
                // Both branches use "%s %.2f". An amount of 12.5 gives " 12.50" with no currency
                // (with a leading space) and "EUR 12.50" with currency EUR. The decimal separator
                // follows the default locale.
                if (TextUtils.isEmpty(item.currencyCode)) {
                    holder.amountView.setText(String.format("%s %.2f", "", holder.sale.amount));
                } else {
                    holder.amountView.setText(String.format("%s %.2f", holder.sale.currencyCode, holder.sale.amount));
                }
            }
        }

        if (holder.locationView != null) {
            if (TextUtils.isEmpty(item.location)) {
                holder.locationView.setVisibility(View.GONE);
            } else {
                holder.locationView.setVisibility(View.VISIBLE);
                holder.locationView.setText(holder.sale.location);
            }
        }

        if (holder.pointsView != null) {
            // Points show only when they are above zero and the points flag is on. The text is
            // "+", then CommonUtils.formatNumber's output, then " pts".
            if (!(item.points <= 0.0)
                    && RemoteConfig.getConfigOrDefault(
                        ":loyalty:sales:salesHistoryListingItemPointEarned-show", Boolean.FALSE).booleanValue()) {
                holder.pointsView.setVisibility(View.VISIBLE);
                holder.pointsView.setText(String.format("+%s pts", CommonUtils.formatNumber(item.points)));
            } else {
                holder.pointsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Non-static so the click handler reads the adapter's listener at click time, not at holder
     * creation.
     */
    public final class SalesHistoryRowHolder extends RecyclerView.ViewHolder {
        public TextView statusView;
        public TextView dateView;
        public TextView referenceView;
        public TextView amountView;
        public TextView locationView;
        public TextView pointsView;
        public CardView card;
        public SalesItem sale;

        public SalesHistoryRowHolder(View view) {
            super(view);
            this.card = view.findViewById(R.id.loyalty_message_card);
            this.dateView = view.findViewById(R.id.vPaymentDate);
            this.statusView = view.findViewById(R.id.vPaymentStatus);
            this.referenceView = view.findViewById(R.id.vPaymentReference);
            this.locationView = view.findViewById(R.id.vLocation);
            this.pointsView = view.findViewById(R.id.vPointEarned);
            this.amountView = view.findViewById(R.id.vTotalAmount);
            if (this.card != null) {
                this.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Detail access defaults to true; turning the flag off makes card taps do
                        // nothing.
                        Boolean performTouchFeedback = RemoteConfig.getConfigOrDefault(":loyalty:sales:history-accessSalesHistoryDetail", Boolean.TRUE);
                        if (!performTouchFeedback.booleanValue()) {
                            return;
                        }
                        SalesHistoryListener listener = SalesHistoryAdapter.this.listener;
                        if (listener != null) {
                            String idString = String.valueOf(sale.id);
                            // Assumes the listener is a SalesHistoryFragment, which supplies the
                            // connectivity check, the error display and the context.
                            SalesHistoryFragment fragment = (SalesHistoryFragment) listener;
                            // When isConnected is false, the tap shows an ApiException and returns
                            // before the click event is dispatched or the activity is started.
                            if (!fragment.isConnected()) {
                                fragment.showError(new ApiException());
                                return;
                            }
                            // The event fires only for taps that go on to navigate, and it carries
                            // the sale id as its payload.
                            RemoteConfig.dispatchEvent("loyalty:sales:salesHistoryListing:listItem-clicked", idString);
                            Context context = fragment.requireContext();
                                Intent intent = new Intent(context, SalesHistoryDetailActivity.class);
                                // The id travels as a String, produced by String.valueOf on the
                                // sale's id.
                                intent.putExtra("EXTRA_SALES_ID", idString);
                                context.startActivity(intent);
                        }
                    }
                });
            }
        }
    }
}
