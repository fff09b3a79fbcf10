/*
 * Lists the user's sales from a receipt request and lays them out through
 * SalesHistorySectionAdapter, either as a flat list or in date or month sections. onCreate reads
 * an optional SalesFilter from the "__slc" argument. onCreateView binds the views, creates the
 * presenter and sets up swipe-to-refresh from remote config, and onViewCreated builds the adapter
 * with that filter and starts loadSalesHistory. showSalesHistory narrows the results by the
 * adapter's filterKeys and writes them into the adapter, falling back to an empty-state message
 * when nothing is left. Errors offer sign-in for ApiException and retry otherwise.
 */
package app.sales.ui;

import app.component.RemoteConfig;
import app.loyalty.Grouping;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;

import base.BaseFragment;
import sales.listeners.SalesHistoryListener;
import sales.model.SalesDetail;
import sales.model.SalesFilter;
import sales.model.SalesItem;
import network.ApiException;
import callbacks.RefreshListener;
import views.SalesHistoryDetailView;
import sales.view.SalesHistorySectionAdapter;
import receipts.ReceiptPresenter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SalesHistoryFragment extends BaseFragment implements SalesHistoryDetailView, SalesHistoryListener, RefreshListener {
    public static final int DEFAULT_FLAGS = 0;

    // Views
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public AlertView alertView;
    public ContentLoadingProgressBar loadingIcon;

    // Adapter
    public SalesHistorySectionAdapter adapter;

    // Presenter
    public ReceiptPresenter presenter;

    // Args
    public SalesFilter filter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View v = inflater.inflate(R.layout.loyalty_sales_fragment_sales_history, container, false);

        refreshLayout = v.findViewById(R.id.vSwipeRefreshLayout);
        recyclerView = v.findViewById(R.id.vRecyclerView);
        loadingIcon = v.findViewById(R.id.vLoadingIcon);
        alertView = v.findViewById(R.id.vAlertView);
        // Created with each view and disposed in onDestroyView; loadSalesHistory uses it without a
        // null check, so loading must only start after onCreateView.
        presenter = new ReceiptPresenter(this);

        //check if refresh swipe enabled
        if (RemoteConfig.getConfigOrDefault(":loyalty:sales:salesHistoryListingsSwipeToRefresh-enabled", false)) {
            // The pull gesture starts only when the list cannot scroll further up (direction -1);
            // with no recycler view the callback returns false and pulling is always allowed.
            refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
                @Override
                public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                    return recyclerView != null && recyclerView.canScrollVertically(-1);
                }
            });
            refreshLayout.setEnabled(true);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The swipe spinner is stopped at once, before the reload is requested.
                    refreshLayout.setRefreshing(false);
                    loadSalesHistory();
                }
            });
        } else {
            // refreshLayout is used without a null check in both branches, so the layout must
            // contain vSwipeRefreshLayout.
            refreshLayout.setEnabled(false);
        }

        return v;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // filter stays null when there are no arguments or no value under "__slc"; it is
            // handed to the adapter as it is.
            filter = getArguments().getParcelable("__slc");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Sent with a null payload every time a view is created.
        RemoteConfig.dispatchEvent("loyalty:sales:salesHistoryListing:screen-viewed", null);

        // The adapter is built here rather than in onCreateView because it needs the filter read
        // in onCreate.
        adapter = new SalesHistorySectionAdapter(this, filter);
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }

        loadSalesHistory();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.dispose();
        }
    }

    @Override
    public final void showDetail(SalesDetail detail) {
        // nop
    }

    @Override
    public final void showSalesHistory(List<SalesItem> salesList) {
        if (loadingIcon != null)
            loadingIcon.setVisibility(View.GONE);

        if (salesList.isEmpty()) {
            showEmptyState();
        }
        else {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
                // Any grouping other than BY_DATE or BY_MONTH takes the flat-list path.
                if (adapter.grouping != Grouping.BY_DATE && adapter.grouping != Grouping.BY_MONTH) {
                    // plain list, narrowed down by the filter when it has keys
                    if (adapter.settings != null && !adapter.settings.filterKeys.isEmpty()) {
                        ArrayList<SalesItem> filtered = new ArrayList<>();
                        for (SalesItem item : salesList) {
                            // Keeps an item only if its filterKey is in the key set; keys {A} with
                            // items keyed A, B, A leave two items. An empty key set means no
                            // filtering.
                            if (!adapter.settings.filterKeys.contains(item.filterKey)) {
                                continue;
                            }
                            filtered.add(item);
                        }
                        salesList = filtered;
                    }
                    if (salesList.isEmpty()) {
                        ((SalesHistoryFragment) adapter.listener).showEmptyState();
                    } else {
                        // Replacing the contents keeps the adapter's own list instance while
                        // dropping the previous results.
                        adapter.salesItems.clear();
                        adapter.salesItems.addAll(salesList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // sections keyed by month or by day
                    DateFormat monthFormat = new SimpleDateFormat("MMMM, yyyy");
                    DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // LinkedHashMap keeps first-seen key order, so sections follow the order the
                    // items arrive; items on day X, day Y, day X give headers X, Y with two items
                    // under X.
                    LinkedHashMap<String, List<SalesItem>> groups = new LinkedHashMap<>();
                    for (SalesItem item : salesList) {
                        // Undated items are dropped here, although the flat path keeps them,
                        // because they have no section key.
                        if (item.date == null) {
                            continue;
                        }
                        // The same filterKey rule as the flat path, applied to each item while
                        // grouping.
                        if (adapter.settings != null && !adapter.settings.filterKeys.isEmpty()
                                && !adapter.settings.filterKeys.contains(item.filterKey)) {
                            continue;
                        }
                        String key;
                        if (adapter.grouping == Grouping.BY_MONTH) {
                            key = monthFormat.format(item.date);
                        } else {
                            key = dayFormat.format(item.date);
                        }
                        if (groups.containsKey(key)) {
                            groups.get(key).add(item);
                            continue;
                        }
                        ArrayList<SalesItem> group = new ArrayList<>();
                        group.add(item);
                        groups.put(key, group);
                    }
                    if (groups.isEmpty()) {
                        ((SalesHistoryFragment) adapter.listener).showEmptyState();
                    } else {
                        // Headers and groups are filled from one map, so index i of dateHeaders
                        // names group i; both are cleared first so old sections do not remain.
                        adapter.dateHeaders.clear();
                        adapter.dateHeaders.addAll(groups.keySet());
                        adapter.groups.clear();
                        adapter.groups.addAll(groups.values());
                        adapter.notifyDataSetChanged();
                    }
                }
                // A fresh LinearLayoutManager is set after every result that was non-empty before
                // filtering, replacing the one set before.
                recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
            }
        }
    }

    public final void loadSalesHistory() {
        // A missing login is reported as an ApiException, which showError turns into a sign-in
        // prompt instead of retry.
        if (!isLoggedIn()) {
            showError(new ApiException());
            return;
        }

        presenter.loadReceipt(getSession().getToken());
    }

    @Override
    public final void showLoading() {
        if (loadingIcon != null)
            loadingIcon.setVisibility(View.VISIBLE);

        if (alertView != null)
            alertView.setVisibility(View.GONE);

        if (recyclerView != null)
            recyclerView.setVisibility(View.GONE);
    }

    @Override
    public final void showError(Throwable e) {
        if (loadingIcon != null)
            loadingIcon.setVisibility(View.GONE);

        if (recyclerView != null)
            recyclerView.setVisibility(View.GONE);

        if (alertView != null) {
            alertView.setVisibility(View.VISIBLE);
            // An ApiException means sign-in is needed, so its action opens the auth gateway
            // through RemoteConfig.navigator; any other error retries the load.
            if (e instanceof ApiException) {
                alertView.showWithAction(e.getMessage(), getString(R.string.general_signIn),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) { RemoteConfig.navigator.openAuthGatewayFromFragment(SalesHistoryFragment.this); }
                        });
            }
            else {
                alertView.showWithAction(e.getMessage(), getString(R.string.loyalty_sales_salesHistoryFragment_retry),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadSalesHistory();
                            }
                        });
            }
        }
    }

    /**
     * Leaves loadingIcon untouched; showSalesHistory hides it before calling here.
     */
    public final void showEmptyState() {
        if (recyclerView != null)
            recyclerView.setVisibility(View.GONE);

        if (alertView != null) {
            alertView.setVisibility(View.VISIBLE);
            alertView.showMessage(getString(R.string.loyalty_sales_salesHistoryFragment_emptyPurchaseHistoryMessage));
        }
    }

    @Override
    public final void onRefresh() {
        // Does the same reload as the swipe gesture, for callers of RefreshListener.
        loadSalesHistory();
    }
}
