/*
 * Gson model for one sales order. It is close in shape to SalesInvoice but has its own OrderLine
 * rows and a list of OrderPayment records under paymentProof. Gson fills the private fields by
 * their @SerializedName keys, and getters expose a subset of them. getSalesDate parses the
 * salesDate string on first use and caches the Date in a transient field.
 */
package sales.model;

import com.google.gson.annotations.SerializedName;
import util.DateFormatter;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public final class SalesOrder {
    @SerializedName("cartId")
    private long cartId;
    @SerializedName("billDiscountAmount")
    private double billDiscountAmount;
    /**
     * A plain string here, whereas SalesInvoice reads companyInfo as a nested object; JSON with an
     * object under this key fails Gson's type match.
     */
    @SerializedName("companyInfo")
    private String companyInfo;
    @SerializedName("currency")
    private String currency;
    @SerializedName("externalSalesId")
    private String externalSalesId;
    @SerializedName("discountAmount")
    private double discountAmount;
    @SerializedName("gstTaxAmount")
    private double gstTaxAmount;
    @SerializedName("digitalCopyURL")
    private String digitalCopyURL;
    /**
     * A whole-number count, while OrderLine.quantity is a double.
     */
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("rounding")
    private double rounding;
    @SerializedName("pendingPayment")
    private double pendingPayment;
    /**
     * Both lists stay null when their key is missing from the JSON, so their getters can return
     * null.
     */
    @SerializedName("productList")
    private List<SalesOrder.OrderLine> productList = null;
    @SerializedName("paymentProof")
    private List<SalesOrder.OrderPayment> paymentProof = null;
    @SerializedName("salesDate")
    private String salesDate;
    /**
     * Stored, but this class has no getter for it.
     */
    @SerializedName("salesDateTime")
    private String salesDateTime;
    /**
     * The JSON key id maps to salesId.
     */
    @SerializedName("id")
    private long salesId;
    @SerializedName("grandTotal")
    private double grandTotal;
    @SerializedName("orderNo")
    private String orderNo;
    @SerializedName("paymentStatus")
    private String paymentStatus;
    @SerializedName("salesLocation")
    private String salesLocation;
    @SerializedName("salesPerson")
    private String salesPerson;
    @SerializedName("salesType")
    private String salesType;
    @SerializedName("shippingAddress")
    private String shippingAddress;
    @SerializedName("shippingStatus")
    private String shippingStatus;
    @SerializedName("status")
    private String status;
    @SerializedName("subTotal")
    private double subTotal;
    @SerializedName("thirdPartySalesToken")
    private String thirdPartySalesToken;
    @SerializedName("thirdPartyPaymentStatus")
    private String thirdPartyPaymentStatus;
    @SerializedName("thirdPartyPaymentReference")
    private String thirdPartyPaymentReference;
    @SerializedName("totalDiscountAmount")
    private double totalDiscountAmount;
    @SerializedName("totalPointAdjustment")
    private double totalPointAdjustment;
    @SerializedName("xCard")
    private String xCard;

    /**
     * Under Gson's default settings this is not serialized, and it starts null after
     * deserialization.
     */
    public transient Date parsedSalesDate;

    /**
     * The first call parses salesDate and caches the result. On ParseException or
     * IllegalArgumentException the cache stays null, so later calls parse again and again return
     * null.
     */
    public final Date getSalesDate() {
        if (this.parsedSalesDate == null) {
            try {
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

    /**
     * Returns the stored list directly rather than a copy.
     */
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
     * Line-item fields with no getters, filled only by Gson. The keys match
     * SalesInvoice.InvoiceLine in a different order, which does not matter to Gson.
     */
    public static final class OrderLine {
        @SerializedName("id")
        private long id;
        @SerializedName("productCode")
        private String productCode;
        @SerializedName("productName")
        private String productName;
        @SerializedName("brand")
        private String brand;
        @SerializedName("productType")
        private String productType;
        @SerializedName("salesPrice")
        private double salesPrice;
        @SerializedName("customPrice")
        private double customPrice;
        @SerializedName("description")
        private String description;
        @SerializedName("image")
        private String image;
        @SerializedName("category")
        private String category;
        @SerializedName("quantity")
        private double quantity;
        @SerializedName("subTotalPrice")
        private double subTotalPrice;
        @SerializedName("discountAmount")
        private double discountAmount;
    }

    /**
     * One payment record; an absent numeric or boolean key defaults to 0 or false.
     */
    public static final class OrderPayment {
        @SerializedName("cardType2")
        private String cardType2;
        @SerializedName("cardType3")
        private String cardType3;
        @SerializedName("businessDate")
        private String businessDate;
        @SerializedName("internalReferenceId")
        private String internalReferenceId;
        /**
         * Balances and amounts are doubles, so sums across records can carry binary rounding
         * error.
         */
        @SerializedName("availableBalance")
        private double availableBalance;
        @SerializedName("usedDate")
        private String usedDate;
        @SerializedName("prepaidCardNumber")
        private String prepaidCardNumber;
        @SerializedName("prepaidReferenceNumber")
        private String prepaidReferenceNumber;
        /**
         * exchangeRate and foreignAmount are numbers while foreignGain is a string; each JSON
         * value must match its type, or Gson fails on that field.
         */
        @SerializedName("exchangeRate")
        private double exchangeRate;
        @SerializedName("currencyCode")
        private String currencyCode;
        @SerializedName("foreignAmount")
        private double foreignAmount;
        @SerializedName("foreignGain")
        private String foreignGain;
        @SerializedName("cardLookup")
        private String cardLookup;
        /**
         * A string, not a nested list.
         */
        @SerializedName("payments")
        private String payments;
        @SerializedName("id")
        private long id;
        @SerializedName("clientId")
        private String clientId;
        @SerializedName("invoiceId")
        private String invoiceId;
        @SerializedName("xCard")
        private String xCard;
        @SerializedName("method")
        private String method;
        @SerializedName("reference")
        private String reference;
        @SerializedName("outlet")
        private String outlet;
        /**
         * The JSON key isVoid fills the field voided, because Gson matches on the annotation and
         * not the Java name.
         */
        @SerializedName("isVoid")
        private boolean voided;
        /**
         * Integer fields, so a fractional JSON value here does not deserialize.
         */
        @SerializedName("creditCardRate")
        private int creditCardRate;
        @SerializedName("siteId")
        private int siteId;
        @SerializedName("cardAppCode")
        private String cardAppCode;
        @SerializedName("cardType")
        private String cardType;
        @SerializedName("status")
        private String status;
        @SerializedName("receivedBy")
        private String receivedBy;
        @SerializedName("receivedByCashierName")
        private String receivedByCashierName;
        @SerializedName("cardExpiry")
        private String cardExpiry;
        @SerializedName("traceNumber")
        private String traceNumber;
        @SerializedName("remark")
        private String remark;
        /**
         * tenderAmount and change sit beside amount, and nothing in this class derives one from
         * the others.
         */
        @SerializedName("tenderAmount")
        private double tenderAmount;
        @SerializedName("change")
        private double change;
        @SerializedName("declarationSessionId")
        private String declarationSessionId;
        @SerializedName("eodLogId")
        private String eodLogId;
        @SerializedName("salesOrderId")
        private String salesOrderId;
        @SerializedName("amount")
        private double amount;
        /**
         * paymentDate, usedDate and businessDate stay raw strings; the only parsed date is
         * salesDate, through getSalesDate.
         */
        @SerializedName("paymentDate")
        private String paymentDate;
        /**
         * Keeps the JSON name isDeposit as the field name, unlike voided above.
         */
        @SerializedName("isDeposit")
        private boolean isDeposit;

    }
}
