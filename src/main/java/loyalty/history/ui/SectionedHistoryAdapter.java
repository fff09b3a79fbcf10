/*
 * Shows loyalty-card transactions as rows that each hold a header and a nested list driven by its
 * own TransactionHistoryAdapter. The grouping mode, read once from remote config at construction,
 * picks the data source. BY_DATE or BY_MONTH reads the parallel dateKeys and groupedLists, one
 * section per key. Any other mode reads items, one transaction per row, with the header hidden.
 * The lists are filled from outside; the adapter only reads them.
 */
package loyalty.history.ui;

import androidx.recyclerview.widget.DividerItemDecoration;
import app.component.RemoteConfig;
import config.Defaults;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.loyalty.Grouping;
import app.loyalty.Transaction;

import com.talvaren.R;

import java.util.ArrayList;
import java.util.List;

public final class SectionedHistoryAdapter extends RecyclerView.Adapter<SectionedHistoryAdapter.SectionViewHolder> {
    /**
     * dateKeys and groupedLists are read at the same position, so they must keep the same length
     * and matching order.
     */
    public final ArrayList<String> dateKeys;
    public final Grouping grouping;
    public final ArrayList<Transaction> items;
    public final ArrayList<List<Transaction>> groupedLists;

    public SectionedHistoryAdapter() {
        super();
        this.dateKeys = new ArrayList<>();
        this.items = new ArrayList<>();
        this.groupedLists = new ArrayList<>();
        // The grouping is read only here, so a config change affects only adapters created
        // afterwards.
        this.grouping = RemoteConfig.getConfigOrDefault(":loyalty:membership:cardTransactionHistory-grouping", Defaults.GROUPING_MODE);
    }

    public static final class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView dateHeader;
        public RecyclerView listView;
        public final ArrayList<Transaction> sectionItems;
        public final TransactionHistoryAdapter nestedAdapter;

        /**
         * Each holder creates its nested adapter once and reuses it whenever the holder is
         * recycled.
         */
        public SectionViewHolder(View itemView) {
            super(itemView);
            this.sectionItems = new ArrayList<>();
            this.nestedAdapter = new TransactionHistoryAdapter();

            this.dateHeader = itemView.findViewById(R.id.vDateSection);
            this.listView = itemView.findViewById(R.id.vTransactionHistoryList);
        }

        /**
         * Clearing before addAll keeps a recycled row from accumulating the previous row's
         * entries. The adapter and a fresh LinearLayoutManager are reattached on every bind.
         */
        public final void bindItems(List<Transaction> items) {
            this.nestedAdapter.items.clear();
            this.nestedAdapter.items.addAll(items);
            this.nestedAdapter.notifyDataSetChanged();
            if (this.listView != null) {
                this.listView.setAdapter(this.nestedAdapter);
                this.listView.setLayoutManager(new LinearLayoutManager(this.itemView.getContext()));
                // The holder is rebound on recycling; add the divider only once
                if (this.listView.getItemDecorationCount() == 0) {
                    this.listView.addItemDecoration(new DividerItemDecoration(this.itemView.getContext(), DividerItemDecoration.VERTICAL));
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        // In section mode the count is the number of keys, so groupedLists needs at least as many
        // entries for the get in onBindViewHolder to succeed.
        return (this.grouping == Grouping.BY_DATE || this.grouping == Grouping.BY_MONTH) ? this.dateKeys.size() : this.items.size();
    }

    @Override
    public final SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.loyalty_membership_card_transaction_history_section, parent, false));
    }

    @Override
    public final void onBindViewHolder(SectionViewHolder holder, int position) {
        if (this.grouping == Grouping.BY_DATE || this.grouping == Grouping.BY_MONTH) {
            String key = this.dateKeys.get(position);
            List<Transaction> data = this.groupedLists.get(position);

            // A whitespace-only key counts as blank: "  " trims to "" and hides the header.
            // Visibility is set in both branches because a recycled holder keeps the previous
            // row's state.
            if (key.trim().isEmpty()) {
                if (holder.dateHeader != null) {
                    holder.dateHeader.setVisibility(View.GONE);
                }
            } else {
                if (holder.dateHeader != null) {
                    holder.dateHeader.setVisibility(View.VISIBLE);
                    holder.dateHeader.setText(key.trim());
                }
            }
            // An empty group hides the nested list without rebinding it.
            if (data.size() == 0) {
                if (holder.listView != null) {
                    holder.listView.setVisibility(View.GONE);
                }
            } else {
                // The holder's own list is refilled and passed on, and bindItems then copies it
                // again into the nested adapter.
                holder.sectionItems.clear();
                holder.sectionItems.addAll(data);
                if (holder.listView != null) {
                    holder.listView.setVisibility(View.VISIBLE);
                    holder.bindItems(holder.sectionItems);
                }
            }
        } else {
            // Ungrouped mode shows one transaction as a one-element section, and a null entry
            // hides the list.
            Transaction data = this.items.get(position);

            if (holder.dateHeader != null) {
                holder.dateHeader.setVisibility(View.GONE);
            }
            if (data == null) {
                if (holder.listView != null) {
                    holder.listView.setVisibility(View.GONE);
                }
            } else {
                holder.sectionItems.clear();
                holder.sectionItems.add(data);
                if (holder.listView != null) {
                    holder.listView.setVisibility(View.VISIBLE);
                    holder.bindItems(holder.sectionItems);
                }
            }
        }
    }
}
