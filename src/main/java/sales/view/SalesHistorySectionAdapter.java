/*
 * Lays out sales history as sections, each holding a nested SalesHistoryAdapter list. The grouping
 * mode is read from remote config once, in the constructor. For BY_DATE or BY_MONTH, each position
 * is a header from dateHeaders paired with the sales list at the same index of groups. Otherwise,
 * each position is one sale from salesItems, shown alone with no header. Callers fill these lists
 * and must keep dateHeaders and groups the same length.
 */
package sales.view;

import androidx.recyclerview.widget.DividerItemDecoration;
import app.component.RemoteConfig;
import app.config.RemoteConfigDefaults;
import app.loyalty.Grouping;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.talvaren.R;

import java.util.ArrayList;
import java.util.List;

import sales.listeners.SalesHistoryListener;
import sales.model.SalesFilter;
import sales.model.SalesItem;

public final class SalesHistorySectionAdapter extends RecyclerView.Adapter {
    public final ArrayList salesItems;
    /**
     * Parallel to groups: index i of each list describes the same section.
     */
    public final ArrayList dateHeaders;
    public final Grouping grouping;
    public final ArrayList groups;
    public SalesHistoryListener listener;
    public SalesFilter settings;

    public SalesHistorySectionAdapter(SalesHistoryListener listener, SalesFilter settings) {
        this.salesItems = new ArrayList();
        this.dateHeaders = new ArrayList();
        this.groups = new ArrayList();
        // Fixed for the adapter's lifetime; a config change takes effect only for a newly built
        // adapter.
        this.grouping = RemoteConfig.getConfigOrDefault(
            ":loyalty:sales:history-grouping",
            RemoteConfigDefaults.defaultGrouping);
        this.listener = listener;
        this.settings = settings;
    }

    @Override
    public final int getItemCount() {
        // Grouped modes count sections, so groups must have at least as many entries as
        // dateHeaders.
        if (this.grouping == Grouping.BY_DATE || this.grouping == Grouping.BY_MONTH) {
            ArrayList list = this.dateHeaders;
            return list.size();
        }
        ArrayList list = this.salesItems;
        return list.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.loyalty_sales_history_section, parent, false);
        SectionRowHolder holder = new SectionRowHolder(view);
        SalesHistoryListener listener = this.listener;
        // Copied once at creation; later changes to this adapter's listener do not reach existing
        // holders.
        holder.listener = listener;
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SectionRowHolder holder = (SectionRowHolder) viewHolder;
        if (this.grouping != Grouping.BY_DATE) {
            if (this.grouping != Grouping.BY_MONTH) {
                SalesItem item = (SalesItem) this.salesItems.get(position);
                if (holder.headerView != null) {
                    holder.headerView.setVisibility(View.GONE);
                }
                // A null sale hides the nested list, and the header is already hidden in this
                // mode.
                if (item == null) {
                    if (holder.salesList != null) {
                        holder.salesList.setVisibility(View.GONE);
                    }
                } else {
                    holder.sales.clear();
                    holder.sales.add(item);
                    if (holder.salesList != null) {
                        holder.salesList.setVisibility(View.VISIBLE);
                        holder.bindSales(holder.sales);
                    }
                }
                return;
            }
        }
        String header = (String) this.dateHeaders.get(position);
        List items = (List) this.groups.get(position);

        // Headers are trimmed before display, so a header made only of whitespace counts as empty
        // and is hidden.
        if (header.trim().isEmpty()) {
            if (holder.headerView != null) {
                holder.headerView.setVisibility(View.GONE);
            }
        } else {
            if (holder.headerView != null) {
                holder.headerView.setVisibility(View.VISIBLE);
                holder.headerView.setText(header.trim());
            }
        }
        // An empty group hides the nested list instead of binding an empty adapter.
        if (items.size() == 0) {
            if (holder.salesList != null) {
                holder.salesList.setVisibility(View.GONE);
            }
        } else {
            holder.sales.clear();
            holder.sales.addAll(items);
            if (holder.salesList != null) {
                holder.salesList.setVisibility(View.VISIBLE);
                holder.bindSales(holder.sales);
            }
        }
    }

    public static final class SectionRowHolder extends RecyclerView.ViewHolder {
        public TextView headerView;
        public RecyclerView salesList;
        public SalesHistoryAdapter salesAdapter;
        /**
         * Reused buffer for the rows passed to bindSales, which copies them into the nested
         * adapter's own list.
         */
        public final ArrayList sales;
        public SalesHistoryListener listener;

        public SectionRowHolder(View view) {
            super(view);
            this.sales = new ArrayList();
            this.headerView = view.findViewById(R.id.vDateHeader);
            this.salesList = view.findViewById(R.id.vSalesHistoryList);
        }

        public final void bindSales(List<SalesItem> salesItems) {
            SalesHistoryListener listener = this.listener;
            // A fresh nested adapter is created on every bind, so a recycled holder never shows
            // the previous section's sales.
            SalesHistoryAdapter adapter = new SalesHistoryAdapter(listener);
            this.salesAdapter = adapter;
            this.salesAdapter.items.clear();
            this.salesAdapter.items.addAll(salesItems);
            this.salesAdapter.notifyDataSetChanged();
            if (this.salesList != null) {
                this.salesList.setAdapter(this.salesAdapter);
                RecyclerView recyclerView = this.salesList;
                recyclerView.setLayoutManager(new LinearLayoutManager(this.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
                RecyclerView recyclerView2 = this.salesList;
                // Recycled holders are bound again here, so the divider is added only when none
                // exists; otherwise each bind would stack another divider.
                if (recyclerView2.getItemDecorationCount() == 0) {
                    recyclerView2.addItemDecoration(new DividerItemDecoration(this.itemView.getContext(), DividerItemDecoration.VERTICAL));
                }
            }
        }
    }
}
