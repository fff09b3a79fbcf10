package sales.model;

import utils.DateFormatter;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * Sales order model mapped from JSON by the annotated field names; a missing numeric field stays
 * zero and a missing object field stays null.
 */
public final class SalesOrder {
    @k9.b_2("cartId")
    private long cartId;
    @k9.b_2("billDiscountAmount")
    private double billDiscountAmount;
    @k9.b_2("companyInfo")
    private String companyInfo;
    @k9.b_2("currency")
    private String currency;
    @k9.b_2("externalSalesId")
    private String externalSalesId;
    @k9.b_2("discountAmount")
    private double discountAmount;
    @k9.b_2("gstTaxAmount")
    private double gstTaxAmount;
    @k9.b_2("digitalCopyURL")
    private String digitalCopyURL;
    @k9.b_2("quantity")
    private int quantity;
    @k9.b_2("rounding")
    private double rounding;
    @k9.b_2("pendingPayment")
    private double pendingPayment;
    /**
     * Stays null when the JSON has no product list, so callers must check before iterating.
     */
    @k9.b_2("productList")
    private List<SalesOrder.OrderLine> productList = null;
    /**
     * Here the payment proof is a list of records, while the invoice model maps the same key to a
     * plain string.
     */
    @k9.b_2("paymentProof")
    private List<SalesOrder.OrderPayment> paymentProof = null;
    @k9.b_2("salesDate")
    private String salesDate;
    @k9.b_2("salesDateTime")
    private String salesDateTime;
    /**
     * The JSON key id maps to salesId.
     */
    @k9.b_2("id")
    private long salesId;
    @k9.b_2("grandTotal")
    private double grandTotal;
    @k9.b_2("orderNo")
    private String orderNo;
    @k9.b_2("paymentStatus")
    private String paymentStatus;
    @k9.b_2("salesLocation")
    private String salesLocation;
    @k9.b_2("salesPerson")
    private String salesPerson;
    @k9.b_2("salesType")
    private String salesType;
    @k9.b_2("shippingAddress")
    private String shippingAddress;
    @k9.b_2("shippingStatus")
    private String shippingStatus;
    @k9.b_2("status")
    private String status;
    @k9.b_2("subTotal")
    private double subTotal;
    @k9.b_2("thirdPartySalesToken")
    private String thirdPartySalesToken;
    @k9.b_2("thirdPartyPaymentStatus")
    private String thirdPartyPaymentStatus;
    @k9.b_2("thirdPartyPaymentReference")
    private String thirdPartyPaymentReference;
    @k9.b_2("totalDiscountAmount")
    private double totalDiscountAmount;
    @k9.b_2("totalPointAdjustment")
    private double totalPointAdjustment;
    /**
     * Kept under the same name as its JSON key.
     */
    @k9.b_2("xCard")
    private String xCard;

    /**
     * Transient, so JSON mapping skips it; it only caches the parsed form of salesDate.
     */
    public transient Date parsedSalesDate;

    /**
     * Parses lazily. A failed parse leaves the cache null, so it is tried again on every call.
     */
    public final Date getSalesDate() {
        if (this.parsedSalesDate == null) {
            try {
                // A missing or malformed salesDate gives null instead of an exception.
                parsedSalesDate = DateFormatter.parse(salesDate);
            } catch (IllegalArgumentException | ParseException e) {
                parsedSalesDate = null;
            }
        }

        return this.parsedSalesDate;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final String getExternalSalesId() {
        return this.externalSalesId;
    }

    public final double getGrandTotal() {
        return this.grandTotal;
    }

    public final long getSalesId() {
        return this.salesId;
    }

    public final String getOrderNo() {
        return this.orderNo;
    }

    public final List<SalesOrder.OrderPayment> getPaymentProof() {
        return this.paymentProof;
    }

    public final String getPaymentStatus() {
        return this.paymentStatus;
    }

    public final List<SalesOrder.OrderLine> getProductList() {
        return this.productList;
    }

    public final String getSalesLocation() {
        return this.salesLocation;
    }

    public final String getSalesType() {
        return this.salesType;
    }

    public final String getStatus() {
        return this.status;
    }

    public final double getTotalPointAdjustment() {
        return this.totalPointAdjustment;
    }

    /**
     * One product line of a sales order; it has no getters here, so its fields are read only
     * through JSON mapping.
     */
    public static final class OrderLine {
        @k9.b_2("id")
        private long id;
        @k9.b_2("productCode")
        private String productCode;
        @k9.b_2("productName")
        private String productName;
        @k9.b_2("brand")
        private String brand;
        @k9.b_2("productType")
        private String productType;
        @k9.b_2("salesPrice")
        private double salesPrice;
        @k9.b_2("customPrice")
        private double customPrice;
        @k9.b_2("description")
        private String description;
        @k9.b_2("image")
        private String image;
        @k9.b_2("category")
        private String category;
        /**
         * Quantity is a double, so fractional quantities are allowed.
         */
        @k9.b_2("quantity")
        private double quantity;
        @k9.b_2("subTotalPrice")
        private double subTotalPrice;
        @k9.b_2("discountAmount")
        private double discountAmount;
    }

    /**
     * One payment record attached to an order as proof of payment.
     */
    public static final class OrderPayment {
        @k9.b_2("cardType2")
        private String cardType2;
        @k9.b_2("cardType3")
        private String cardType3;
        @k9.b_2("businessDate")
        private String businessDate;
        @k9.b_2("internalReferenceId")
        private String internalReferenceId;
        @k9.b_2("availableBalance")
        private double availableBalance;
        @k9.b_2("usedDate")
        private String usedDate;
        @k9.b_2("prepaidCardNumber")
        private String prepaidCardNumber;
        @k9.b_2("prepaidReferenceNumber")
        private String prepaidReferenceNumber;
        @k9.b_2("exchangeRate")
        private double exchangeRate;
        @k9.b_2("currencyCode")
        private String currencyCode;
        @k9.b_2("foreignAmount")
        private double foreignAmount;
        @k9.b_2("foreignGain")
        private String foreignGain;
        @k9.b_2("cardLookup")
        private String cardLookup;
        @k9.b_2("payments")
        private String payments;
        @k9.b_2("id")
        private long id;
        @k9.b_2("clientId")
        private String clientId;
        @k9.b_2("invoiceId")
        private String invoiceId;
        @k9.b_2("xCard")
        private String xCard;
        @k9.b_2("method")
        private String method;
        @k9.b_2("reference")
        private String reference;
        @k9.b_2("outlet")
        private String outlet;
        /**
         * The JSON key isVoid maps to this field.
         */
        @k9.b_2("isVoid")
        private boolean voided;
        /**
         * Mapped as an int, so a fractional rate in the JSON does not fit this field.
         */
        @k9.b_2("creditCardRate")
        private int creditCardRate;
        @k9.b_2("siteId")
        private int siteId;
        @k9.b_2("cardAppCode")
        private String cardAppCode;
        @k9.b_2("cardType")
        private String cardType;
        @k9.b_2("status")
        private String status;
        @k9.b_2("receivedBy")
        private String receivedBy;
        @k9.b_2("receivedByCashierName")
        private String receivedByCashierName;
        @k9.b_2("cardExpiry")
        private String cardExpiry;
        @k9.b_2("traceNumber")
        private String traceNumber;
        @k9.b_2("remark")
        private String remark;
        @k9.b_2("tenderAmount")
        private double tenderAmount;
        @k9.b_2("change")
        private double change;
        @k9.b_2("declarationSessionId")
        private String declarationSessionId;
        @k9.b_2("eodLogId")
        private String eodLogId;
        @k9.b_2("salesOrderId")
        private String salesOrderId;
        @k9.b_2("amount")
        private double amount;
        @k9.b_2("paymentDate")
        private String paymentDate;
        @k9.b_2("isDeposit")
        private boolean isDeposit;

    }
}
