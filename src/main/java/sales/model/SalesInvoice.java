/*
 * Gson model for one sales invoice received as JSON, with nested InvoiceLine product rows and an
 * OutletProfile for the issuing outlet. Gson fills the private fields through their
 * @SerializedName keys, and callers read them through getters. getSalesDate turns the salesDate
 * string into a Date on first use and keeps it in a transient field.
 */
package sales.model;

import com.google.gson.annotations.SerializedName;
import util.DateFormatter;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public final class SalesInvoice {
    /**
     * Stays null when the JSON has no productList key, so getProductList can return null; an empty
     * JSON array gives an empty list.
     */
    @SerializedName("productList")
    private List<SalesInvoice.InvoiceLine> productList = null;
    /**
     * Numeric fields default to 0 when their key is absent, so a 0 cannot be told apart from a
     * missing value.
     */
    @SerializedName("totalPointAdjustment")
    private double totalPointAdjustment;
    @SerializedName("totalDiscountAmount")
    private double totalDiscountAmount;
    @SerializedName("billDiscountAmount")
    private double billDiscountAmount;
    /**
     * Raw date text that getSalesDate parses lazily; salesDateTime is stored separately and is
     * never parsed here.
     */
    @SerializedName("salesDate")
    private String salesDate;
    @SerializedName("id")
    private long salesId;
    @SerializedName("cartId")
    private long cartId;
    @SerializedName("subTotal")
    private double subTotal;
    @SerializedName("shippingStatus")
    private String shippingStatus;
    @SerializedName("currency")
    private String currency;
    @SerializedName("salesDateTime")
    private String salesDateTime;
    @SerializedName("grandTotal")
    private double grandTotal;
    /**
     * A nested object here, whereas SalesOrder maps the same key to a String.
     */
    @SerializedName("companyInfo")
    private SalesInvoice.OutletProfile companyInfo;
    @SerializedName("orderNo")
    private String orderNo;
    @SerializedName("shippingAddress")
    private String shippingAddress;
    @SerializedName("digitalCopyURL")
    private String digitalCopyURL;
    @SerializedName("paymentStatus")
    private String paymentStatus;
    @SerializedName("externalSalesId")
    private String externalSalesId;
    @SerializedName("thirdPartySalesToken")
    private String thirdPartySalesToken;
    @SerializedName("discountAmount")
    private double discountAmount;
    @SerializedName("salesLocation")
    private String salesLocation;
    /**
     * An integer count at invoice level, while InvoiceLine.quantity is a double.
     */
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("thirdPartyPaymentStatus")
    private String thirdPartyPaymentStatus;
    @SerializedName("thirdPartyPaymentReference")
    private String thirdPartyPaymentReference;
    @SerializedName("deliveryCharges")
    private double deliveryCharges;
    @SerializedName("pendingPayment")
    private double pendingPayment;
    @SerializedName("salesType")
    private String salesType;
    @SerializedName("status")
    private String status;
    /**
     * A plain string here, whereas SalesOrder maps paymentProof to a list of payment records.
     */
    @SerializedName("paymentProof")
    private String paymentProof;
    @SerializedName("gstTaxAmount")
    private double gstTaxAmount;
    @SerializedName("rounding")
    private double rounding;
    @SerializedName("salesPerson")
    private String salesPerson;
    @SerializedName("xCard")
    private String xCard;

    /**
     * transient keeps Gson, under its default settings, from reading or writing this cache, so it
     * starts null after deserialization.
     */
    public transient Date parsedSalesDate;

    /**
     * Parses salesDate on the first call and returns the cached Date after that. A ParseException
     * or IllegalArgumentException leaves the cache null, so every later call parses again and
     * again returns null for the same text.
     */
    public final Date getSalesDate() {
        if (this.parsedSalesDate == null) {
            try {
                this.parsedSalesDate = DateFormatter.parse(this.salesDate);
            } catch (ParseException | IllegalArgumentException e) {
                this.parsedSalesDate = null;
            }
        }

        return this.parsedSalesDate;
    }

    public final SalesInvoice.OutletProfile getCompanyInfo() {
        return this.companyInfo;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final double getDeliveryCharges() {
        return this.deliveryCharges;
    }

    public final String getDigitalCopyURL() {
        return this.digitalCopyURL;
    }

    public final String getExternalSalesId() {
        return this.externalSalesId;
    }

    public final double getGrandTotal() {
        return this.grandTotal;
    }

    public final double getGstTaxAmount() {
        return this.gstTaxAmount;
    }

    public final long getSalesId() {
        return this.salesId;
    }

    public final String getOrderNo() {
        return this.orderNo;
    }

    public final String getPaymentStatus() {
        return this.paymentStatus;
    }

    /**
     * Returns the deserialized list itself, so a caller's changes are visible to everyone holding
     * this invoice.
     */
    public final List<SalesInvoice.InvoiceLine> getProductList() {
        return this.productList;
    }

    public final double getRounding() {
        return this.rounding;
    }

    public final String getSalesLocation() {
        return this.salesLocation;
    }

    public final String getStatus() {
        return this.status;
    }

    public final double getSubTotal() {
        return this.subTotal;
    }

    public final double getTotalPointAdjustment() {
        return this.totalPointAdjustment;
    }

    /**
     * One product row; only the name, quantity, sales price and line subtotal have getters.
     */
    public static final class InvoiceLine {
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
        /**
         * A double, so fractional quantities such as 1.5 deserialize without loss.
         */
        @SerializedName("quantity")
        private double quantity;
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
        /**
         * The line subtotal as the server supplies it; no getter recomputes it from quantity and
         * price.
         */
        @SerializedName("subTotalPrice")
        private double subTotalPrice;
        @SerializedName("discountAmount")
        private double discountAmount;

        public final String getProductName() {
            return this.productName;
        }

        public final double getQuantity() {
            return this.quantity;
        }

        public final double getSalesPrice() {
            return this.salesPrice;
        }

        public final double getSubTotalPrice() {
            return this.subTotalPrice;
        }
    }

    /**
     * Outlet details for the invoice. It has no accessors, so its fields are reached only through
     * Gson or reflection.
     */
    public static final class OutletProfile {
        @SerializedName("areaCode")
        private String areaCode;
        @SerializedName("printedName")
        private String printedName;
        @SerializedName("printedAddress")
        private String printedAddress;
        @SerializedName("mainContactEmail")
        private String mainContactEmail;
        @SerializedName("mainContact")
        private String mainContact;
        @SerializedName("mainContactTel")
        private String mainContactTel;
        @SerializedName("registrationNumber")
        private String registrationNumber;
        @SerializedName("gstRegistrationNumber")
        private String gstRegistrationNumber;
        @SerializedName("outletType")
        private String outletType;
        @SerializedName("locationEntity")
        private String locationEntity;
        @SerializedName("outletLocation")
        private String outletLocation;
        @SerializedName("fax")
        private String fax;
        @SerializedName("outletOwnership")
        private String outletOwnership;
        @SerializedName("branchCode")
        private String branchCode;
        @SerializedName("branchCreatedDate")
        private String branchCreatedDate;
        @SerializedName("branchCompletionDate")
        private String branchCompletionDate;
        @SerializedName("branchCreatedBy")
        private String branchCreatedBy;
        @SerializedName("branchOpeningDate")
        private String branchOpeningDate;
        @SerializedName("financialDimension")
        private String financialDimension;
        @SerializedName("branchGroup")
        private String branchGroup;
        @SerializedName("ownershipStatus")
        private String ownershipStatus;
        @SerializedName("branchRental")
        private String branchRental;
        @SerializedName("branchSize")
        private String branchSize;
        /**
         * Coordinates are kept as strings, so any numeric use needs the caller to parse them.
         */
        @SerializedName("locationLatitude")
        private String locationLatitude;
        @SerializedName("locationLongitude")
        private String locationLongitude;
        @SerializedName("weatherLocation")
        private String weatherLocation;
        /**
         * The JSON key is spelled projetCode; changing the key string would stop this field from
         * being filled.
         */
        @SerializedName("projetCode")
        private String projectCode;
    }
}
