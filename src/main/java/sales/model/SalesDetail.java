/*
 * Holds one sale's receipt data in final fields, with a nested row type for its products. The
 * constructors only assign. They check nothing and compute no totals, so every amount, status and
 * text is exactly what the caller passed, and any String or the list may be null.
 */
package sales.model;

import java.util.Date;
import java.util.List;

/**
 * One sale's receipt as the detail screen shows it, built from a SalesInvoice by SalesViewModel.
 */
public final class SalesDetail {
    public final long id;
    public final Date date;
    public final List<SalesDetailItem> items;
    public final double grandTotal;
    public final String orderStatus;
    public final String paymentStatus;
    public final String outletName;
    public final double tax;
    public final double rounding;
    /**
     * The e-receipt page; null or empty when the sale has none.
     */
    public final String eReceiptUrl;
    public final String currency;
    public final double subtotal;
    public final double pointsEarned;
    public final String orderNumber;
    public final String externalSalesId;
    public final double deliveryCharges;

    public SalesDetail(long id, Date date, List<SalesDetailItem> items, double grandTotal, String orderStatus,
                       String paymentStatus, String outletName, double tax, double rounding, String eReceiptUrl,
                       String currency, double subtotal, double pointsEarned, String orderNumber,
                       String externalSalesId, double deliveryCharges) {
        // items and date are stored as given, not copied, so later changes the caller makes to
        // that List or Date show through here.
        this.id = id;
        this.date = date;
        this.items = items;
        this.grandTotal = grandTotal;
        this.orderStatus = orderStatus;
        this.paymentStatus = paymentStatus;
        this.outletName = outletName;
        this.tax = tax;
        this.rounding = rounding;
        this.eReceiptUrl = eReceiptUrl;
        this.currency = currency;
        this.subtotal = subtotal;
        this.pointsEarned = pointsEarned;
        this.orderNumber = orderNumber;
        this.externalSalesId = externalSalesId;
        this.deliveryCharges = deliveryCharges;
    }

    /**
     * One product row of the receipt.
     */
    public static final class SalesDetailItem {
        /**
         * Rows carry their own amounts; the outer class does not sum them into subtotal or
         * grandTotal.
         */
        public final String productName;
        public final double quantity;
        public final double unitPrice;
        /**
         * Kept as passed in; nothing checks it against quantity times unitPrice.
         */
        public final double subtotalPrice;

        public SalesDetailItem(String productName, double quantity, double unitPrice, double subtotalPrice) {
            this.productName = productName;
            this.quantity = quantity;
            this.unitPrice = unitPrice;
            this.subtotalPrice = subtotalPrice;
        }
    }
}
