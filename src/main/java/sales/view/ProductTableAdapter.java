/*
 * Renders one row per product of a sale in a RecyclerView, filling in name, quantity, unit price
 * and subtotal from the products list. getItemViewType returns the row layout resource itself, and
 * onCreateViewHolder inflates it directly, so there is a single row type. Binding reads the
 * adapter's currency to choose between an amount-only string resource and an amount-with-currency
 * one. The products list must be set before the RecyclerView asks for a count, because
 * getItemCount reads it without a null check.
 */
package sales.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaren.R;

import java.util.List;

import sales.model.SalesDetail.SalesDetailItem;

public final class ProductTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A null or empty value selects the amount-only templates for both prices.
     */
    public String currency;
    public List<SalesDetailItem> products;

    @Override
    public final int getItemViewType(int position) {
        // The returned layout id doubles as viewType and is inflated in onCreateViewHolder.
        return R.layout.loyalty_sales_view_item_transaction_product;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductRowHolder rowHolder = (ProductRowHolder) holder;
        String currency = this.currency;
        SalesDetailItem product = this.products.get(position);
        // A null entry hides every field, so a recycled row does not keep text from a previously
        // bound product.
        if (product == null) {
            if (rowHolder.nameView != null) {
                rowHolder.nameView.setVisibility(View.GONE);
            }
            if (rowHolder.quantityView != null) {
                rowHolder.quantityView.setVisibility(View.GONE);
            }
            if (rowHolder.salesPriceView != null) {
                rowHolder.salesPriceView.setVisibility(View.GONE);
            }
            if (rowHolder.unitPriceView != null) {
                rowHolder.unitPriceView.setVisibility(View.GONE);
            }
        } else {
            // Name is the only field hidden when its value is empty; for a non-null product the
            // other three are always shown when their views exist.
            if (TextUtils.isEmpty(product.productName)) {
                if (rowHolder.nameView != null) {
                    rowHolder.nameView.setVisibility(View.GONE);
                }
            } else {
                if (rowHolder.nameView != null) {
                    rowHolder.nameView.setVisibility(View.VISIBLE);
                    rowHolder.nameView.setText(product.productName);
                }
            }
            if (rowHolder.quantityView != null) {
                rowHolder.quantityView.setVisibility(View.VISIBLE);
                TextView quantityView = rowHolder.quantityView;
                // Quantity is turned into text with String.valueOf and then inserted into the
                // localized quantity template.
                String msg = rowHolder.getContext().getString(
                    R.string.loyalty_sales_transactionHistoryAdapter_quantityText, String.valueOf(product.quantity));
                quantityView.setText(msg);
            }
            if (rowHolder.unitPriceView != null) {
                rowHolder.unitPriceView.setVisibility(View.VISIBLE);
                // With currency "USD" and unitPrice 4.5, the amountAndCurrency template receives
                // ("USD", 4.5); with no currency, only 4.5 goes to the amount template.
                if (TextUtils.isEmpty(currency)) {
                    TextView unitPriceView = rowHolder.unitPriceView;
                    String msg = rowHolder.getContext().getString(
                        R.string.loyalty_sales_productList_placeholder_amount, product.unitPrice);
                    unitPriceView.setText(msg);
                } else {
                    TextView unitPriceView = rowHolder.unitPriceView;
                    String msg = rowHolder.getContext().getString(
                        R.string.loyalty_sales_productList_placeholder_amountAndCurrency, currency, product.unitPrice);
                    unitPriceView.setText(msg);
                }
            }
            // Subtotal uses the same currency choice as unit price, so both columns match.
            if (rowHolder.salesPriceView != null) {
                rowHolder.salesPriceView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(currency)) {
                    TextView salesPriceView = rowHolder.salesPriceView;
                    String msg = rowHolder.getContext().getString(
                        R.string.loyalty_sales_productList_placeholder_amount, product.subtotalPrice);
                    salesPriceView.setText(msg);
                } else {
                    TextView salesPriceView = rowHolder.salesPriceView;
                    String msg = rowHolder.getContext().getString(
                        R.string.loyalty_sales_productList_placeholder_amountAndCurrency, currency, product.subtotalPrice);
                    salesPriceView.setText(msg);
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ProductRowHolder(view);
    }

    @Override
    public final int getItemCount() {
        return this.products.size();
    }

    public static final class ProductRowHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView quantityView;
        public TextView salesPriceView;
        public TextView unitPriceView;

        /**
         * Each view may be null when the inflated layout lacks its id, which is why binding checks
         * every field.
         */
        public ProductRowHolder(View v) {
            super(v);
            this.nameView = v.findViewById(R.id.vProductName);
            this.quantityView = v.findViewById(R.id.vProductQuantity);
            this.salesPriceView = v.findViewById(R.id.vProductSalesPrice);
            this.unitPriceView = v.findViewById(R.id.vProductUnitPrice);
        }

        public final Context getContext() {
            return itemView.getContext();
        }
    }
}
