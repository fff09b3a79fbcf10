/*
 * Shows the full record of one sale whose id must arrive as a non-empty "ARG_SALES_ID" argument;
 * onCreate throws IllegalArgumentException otherwise. onCreateView inflates the layout, creates
 * both presenters and the item table adapter, and binds the views, and every later write to a view
 * is null-guarded. onViewCreated then starts loadDetail, which needs a logged-in session and
 * passes its token with salesId to detailPresenter.updateReceipt. The view callbacks switch
 * between loading icon, content and alert, and showDetail fills the texts and table before calling
 * salesPresenter.loadHistory. Both presenters are disposed in onDestroyView and rebuilt with the
 * next view.
 */
package app.sales.ui;

import app.component.RemoteConfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.sales.presentation.activity.SalesHistoryDetailActivity;

import base.BaseFragment;
import app.sales.SalesViewModel;
import app.sales.receipt.ShareReceiptClickListener;
import sales.model.SalesDetail;
import sales.model.SalesItem;
import views.SalesHistoryDetailView;
import views.SalesListView;
import sales.view.TransactionTableAdapter;
import receipts.ReceiptPresenter;
import receipts.SalesHistoryPresenter;
import network.ApiException;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Detail screen for one sale, identified by the salesId argument. It renders the receipt the
 * ReceiptPresenter delivers and then asks the SalesHistoryPresenter to load its action buttons.
 */
public class SalesDetailFragment extends BaseFragment implements SalesHistoryDetailView, SalesListView {
    /**
     * Shared by all instances; prints four-digit year, month and day joined by dashes, followed by
     * a trailing space, with the locale fixed so the digits do not follow the device locale.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd ", Locale.ENGLISH);

    // Views
    public RelativeLayout contentContainer;

    /**
     * Filled only by showDetail; any of them may be null if the layout lacks its id, so every
     * write is guarded.
     */
    public TextView outletName,
            date,
            orderNumber,
            orderStatus,
            receiptNumber,
            pointsEarned,
            subtotal,
            tax,
            rounding,
            grandTotal,
            deliveryCharges;
    /**
     * Hidden on every non-null showDetail, so this row is not left showing once a detail renders.
     */
    public LinearLayout pointsEarnedContainer;

    public RecyclerView recyclerView;
    public AlertView alertView;
    public ContentLoadingProgressBar loadingIcon;

    /**
     * The e-receipt button acts only once a detail with a non-empty URL has loaded; the contact
     * button's handler does nothing.
     */
    public Button eReceiptButton, contactUsButton;
    public AlertView actionAlertView;
    public ContentLoadingProgressBar actionLoadingIcon;

    // Presenters
    public SalesHistoryPresenter salesPresenter;
    /**
     * Both are null until onCreateView runs, which is why loadDetail and the retry listener check
     * them first.
     */
    public ReceiptPresenter detailPresenter;

    /**
     * Holds the last value passed to showDetail, including null; the e-receipt click reads it, so
     * a null result disables that button's action.
     */
    public SalesDetail detail;
    /**
     * Created in onCreateView even when the recycler view is missing, so showDetail can always
     * write to its items list.
     */
    public TransactionTableAdapter adapter;

    /**
     * Set once in onCreate and non-empty from then on; it is sent with every receipt request.
     */
    public String salesId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing arguments bundle and a null or empty id both fail fast here, so the screen
        // never requests a receipt without an id.
        if (getArguments() == null) {
            throw new IllegalArgumentException("fragment should be instantiated with valid nonnull salesId ");
        }

        salesId = getArguments().getString("ARG_SALES_ID");

        if (salesId == null || salesId.isEmpty()) {
            throw new IllegalArgumentException("fragment should be instantiated with valid nonnull salesId ");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.loyalty_sales_fragment_sales_history_detail_table, container, false);

        // Presenters are created with the view, so they are rebuilt each time the view is
        // recreated and are disposed in onDestroyView.
        salesPresenter = new SalesHistoryPresenter(SalesViewModel.getInstance(), this);
        detailPresenter = new ReceiptPresenter(this);

        contentContainer = view.findViewById(R.id.vTransactionDetailTableContentContainer);
        LinearLayout
                outletNameContainer = view.findViewById(R.id.vTransactionDetailTableOutletNameContainer),
                dateContainer = view.findViewById(R.id.vTransactionDetailTableDateContainer),
                orderStatusContainer = view.findViewById(R.id.vTransactionDetailTableOrderStatusContainer),
                orderNumberContainer = view.findViewById(R.id.vTransactionDetailTableOrderNumberContainer),
                salesReceiptContainer = view.findViewById(R.id.vTransactionDetailTableSalesReceiptContainer);
        pointsEarnedContainer = view.findViewById(R.id.vTransactionDetailTablePointsEarnedContainer);
        outletName = view.findViewById(R.id.vTransactionDetailTableOutletName);
        date = view.findViewById(R.id.vTransactionDetailTableDate);
        pointsEarned = view.findViewById(R.id.vTransactionDetailTablePointsEarned);
        orderStatus = view.findViewById(R.id.vTransactionDetailTableOrderStatus);
        orderNumber = view.findViewById(R.id.vTransactionDetailTableOrderNumber);
        receiptNumber = view.findViewById(R.id.vTransactionDetailTableReceiptNumber);
        recyclerView = view.findViewById(R.id.vTransactionDetailTableRecyclerView);
        subtotal = view.findViewById(R.id.vTransactionDetailTableSubtotal);
        deliveryCharges = view.findViewById(R.id.vTransactionDetailTableDeliveryCharges);
        tax = view.findViewById(R.id.vTransactionDetailTableTax);
        rounding = view.findViewById(R.id.vTransactionDetailTableRounding);
        grandTotal = view.findViewById(R.id.vTransactionDetailTableGrandTotal);
        alertView = view.findViewById(R.id.vTransactionDetailTableAlertView);
        loadingIcon = view.findViewById(R.id.vTransactionDetailTableLoadingIcon);

        eReceiptButton = view.findViewById(R.id.vTransactionDetailTableEReceiptButton);
        contactUsButton = view.findViewById(R.id.vTransactionDetailTableContactUsButton);
        actionAlertView = view.findViewById(R.id.vTransactionDetailTableActionAlertView);
        actionLoadingIcon = view.findViewById(R.id.vTransactionDetailTableActionLoadingIcon);

        if (eReceiptButton != null) {
            eReceiptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing unless a detail has loaded and it carries a non-empty
                    // eReceiptUrl; the receipt opens in the browser with the appid and token headers.
                    if (detail != null && detail.eReceiptUrl != null && !detail.eReceiptUrl.isEmpty()) {
                        // The host must be a SalesHistoryDetailActivity; in any other activity
                        // this cast throws ClassCastException when the button is tapped.
                        new ShareReceiptClickListener((SalesHistoryDetailActivity) requireActivity(), detail).onClick(v);
                    }
                }
            });
        }

        if (contactUsButton != null) {
            contactUsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // no action
                }
            });
        }

        adapter = new TransactionTableAdapter();

        // Layout Manager
        if (recyclerView != null) {
            // A vertical list of the sale's items; when the layout has no recycler view this is
            // skipped and the adapter stays detached.
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
            recyclerView.setAdapter(adapter);
        }

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The receipt is requested again each time a view is created, because the presenters were
        // just rebuilt.
        loadDetail();
    }

    @Override
    public final void onDestroyView() {
        // Disposal pairs with creation in onCreateView; the fields keep pointing at the disposed
        // presenters until the next onCreateView replaces them.
        super.onDestroyView();
        if (salesPresenter != null)
            salesPresenter.dispose();

        if (detailPresenter != null)
            detailPresenter.dispose();
    }

    @Override
    public final void showSalesHistory(List<SalesItem> salesItems) {
        // nop
    }

    @Override
    public final void showDetail(SalesDetail detail) {
        // The content is revealed and the alert and loader are hidden even for a null detail,
        // which leaves the texts as they were.
        if (contentContainer != null) contentContainer.setVisibility(View.VISIBLE);
        if (alertView != null) alertView.setVisibility(View.GONE);
        if (loadingIcon != null)loadingIcon.setVisibility(View.GONE);

        // Stored before the null check, so a null result also clears what the e-receipt button
        // would open.
        this.detail = detail;
        if (detail != null) {
            String dateStr;
            // A missing currency becomes an empty string, so the amounts still format with just
            // the number.
            String currency = (detail.currency != null) ? detail.currency : "";
            String na = "n/a";

            if (pointsEarnedContainer != null) pointsEarnedContainer.setVisibility(View.GONE);

            try {
                // A missing date, or any exception while formatting, shows "-" instead of failing
                // the whole render.
                dateStr = (detail.date != null) ? dateFormat.format(detail.date) : "-";
            }
            catch (Exception e) {
                dateStr = "-";
            }

            if (outletName != null) outletName.setText(detail.outletName);
            if (date != null) date.setText(dateStr);
            // Points are written first and then replaced by "n/a" when paymentStatus equals
            // exactly "Pending"; the comparison is case-sensitive and null-safe because the
            // literal is the receiver.
            if (pointsEarned != null) pointsEarned.setText(String.valueOf(detail.pointsEarned));

            // paymentStatus may be missing. Pending payments show "n/a" in
            // place of the points.
            if ("Pending".equals(detail.paymentStatus) && pointsEarned != null) pointsEarned.setText(na);
            if (orderStatus != null) {
                // With the remote flag on (it defaults to off) and a paymentStatus that is present
                // and not "NA" in any case, the payment status is shown, but only when orderStatus
                // is non-empty. For example, flag on, paymentStatus "Paid" and orderStatus ""
                // shows "n/a". Otherwise a non-empty orderStatus is shown, or "n/a".
                if (RemoteConfig.getConfigOrDefault(":loyalty:sales:salesHistoryDetailOrderStatusAsPaymentStatus-show", false) && detail.paymentStatus != null && !detail.paymentStatus.equalsIgnoreCase("NA")) {
                    orderStatus.setText(detail.orderStatus != null && !detail.orderStatus.isEmpty() ? detail.paymentStatus : na);
                } else {
                    orderStatus.setText(detail.orderStatus != null && !detail.orderStatus.isEmpty() ? detail.orderStatus : na);
                }
            }

            if (orderNumber != null) orderNumber.setText(String.valueOf(detail.orderNumber));

            // receipt number is either the external sales id or the internal sales id
            if (SalesDetailFragment.this.receiptNumber != null) {
                // if show externalSalesId as receiptNumber
                boolean showExternalSalesIdAsReceiptNumber = RemoteConfig.getConfigOrDefault(":loyalty:sales:salesHistoryDetailUseExternalSalesId-receiptNumber", false);
                // The flag defaults to false, so without remote config the internal id is shown.
                if (showExternalSalesIdAsReceiptNumber)  {
                    SalesDetailFragment.this.receiptNumber.setText(detail.externalSalesId);
                } else {
                    SalesDetailFragment.this.receiptNumber.setText(String.valueOf(detail.id));
                }

            }

            // Each amount is printed with exactly two decimals and a dot separator through
            // Locale.ENGLISH, so 12.5 becomes "12.50"; the placeholder string resource then
            // combines it with the currency.
            if (subtotal != null)
                subtotal.setText(getString(R.string.loyalty_sales_placeholder_currency,
                        currency,
                        String.valueOf(String.format(Locale.ENGLISH, "%.2f", detail.subtotal)) ));

            if (tax != null)
                tax.setText(getString(R.string.loyalty_sales_placeholder_currency,
                        currency,
                        String.valueOf(String.format(Locale.ENGLISH, "%.2f", detail.tax)) ));

            if (rounding != null)
                rounding.setText(getString(R.string.loyalty_sales_placeholder_currency,
                        currency,
                        String.valueOf(String.format(Locale.ENGLISH, "%.2f", detail.rounding)) ));

            if (grandTotal != null)
                grandTotal.setText(getString(R.string.loyalty_sales_placeholder_currency,
                        currency,
                        String.valueOf(String.format(Locale.ENGLISH, "%.2f", detail.grandTotal)) ));

            if (deliveryCharges != null)
                deliveryCharges.setText(getString(R.string.loyalty_sales_placeholder_currency,
                        currency,
                        String.valueOf(String.format(Locale.ENGLISH, "%.2f", detail.deliveryCharges)) ));

            // table items
            adapter.items.clear();
            adapter.items.addAll(detail.items);
            adapter.notifyDataSetChanged();
        }

        // The screen-viewed event is sent only with a real detail as its payload.
        if (detail != null) RemoteConfig.dispatchEvent("loyalty:sales:salesDetail:screen-viewed", detail);

        // The action buttons load is chained after each detail result.
        if (salesPresenter != null)
            salesPresenter.loadHistory();
    }

    public final void loadDetail() {
        // Without a login the error alert shows a bare ApiException. Its retry button calls back
        // into this method, so retrying stays in the error state until a session exists.
        if (!isLoggedIn()) {
            showError(new ApiException());
            return;
        }
        
        // Null only before onCreateView; otherwise the current session token and salesId go to the
        // receipt request.
        if (detailPresenter != null)
            detailPresenter.updateReceipt(getSession().getToken(), salesId);
    }

    @Override
    public final void showLoading() {
        if (contentContainer != null)contentContainer.setVisibility(View.GONE);
        if (alertView != null) alertView.setVisibility(View.GONE);
        if (loadingIcon != null) loadingIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showError(Throwable e) {
        // Unlike the history list, every error here, including ApiException, offers retry rather
        // than sign-in.
        if (contentContainer != null) contentContainer.setVisibility(View.GONE);
        // The loading icon is hidden while the error alert is shown, and the retry action
        // reloads the detail.
        if (loadingIcon != null) loadingIcon.setVisibility(View.GONE);
        if (alertView != null) {
            alertView.showWithAction(e.getMessage(), getString(R.string.loyalty_sales_salesHistoryFragment_retry),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDetail();
                        }
                    });
        }
    }
}
