package sales.model;

import utils.DateFormatter;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * Sales invoice model; unlike the order model it has delivery charges and a structured company
 * block.
 */
public final class SalesInvoice {
    @k9.b_2("productList")
    private List<SalesInvoice.InvoiceLine> productList = null;
    @k9.b_2("totalPointAdjustment")
    private double totalPointAdjustment;
    @k9.b_2("totalDiscountAmount")
    private double totalDiscountAmount;
    @k9.b_2("billDiscountAmount")
    private double billDiscountAmount;
    @k9.b_2("salesDate")
    private String salesDate;
    @k9.b_2("id")
    private long salesId;
    @k9.b_2("cartId")
    private long cartId;
    @k9.b_2("subTotal")
    private double subTotal;
    @k9.b_2("shippingStatus")
    private String shippingStatus;
    @k9.b_2("currency")
    private String currency;
    @k9.b_2("salesDateTime")
    private String salesDateTime;
    @k9.b_2("grandTotal")
    private double grandTotal;
    /**
     * companyInfo is an object here, while the order model maps the same key to a string.
     */
    @k9.b_2("companyInfo")
    private SalesInvoice.OutletProfile companyInfo;
    @k9.b_2("orderNo")
    private String orderNo;
    @k9.b_2("shippingAddress")
    private String shippingAddress;
    @k9.b_2("digitalCopyURL")
    private String digitalCopyURL;
    @k9.b_2("paymentStatus")
    private String paymentStatus;
    @k9.b_2("externalSalesId")
    private String externalSalesId;
    @k9.b_2("thirdPartySalesToken")
    private String thirdPartySalesToken;
    @k9.b_2("discountAmount")
    private double discountAmount;
    @k9.b_2("salesLocation")
    private String salesLocation;
    @k9.b_2("quantity")
    private int quantity;
    @k9.b_2("thirdPartyPaymentStatus")
    private String thirdPartyPaymentStatus;
    @k9.b_2("thirdPartyPaymentReference")
    private String thirdPartyPaymentReference;
    @k9.b_2("deliveryCharges")
    private double deliveryCharges;
    @k9.b_2("pendingPayment")
    private double pendingPayment;
    @k9.b_2("salesType")
    private String salesType;
    @k9.b_2("status")
    private String status;
    /**
     * A string here, while the order model maps the same key to a list of payment records.
     */
    @k9.b_2("paymentProof")
    private String paymentProof;
    @k9.b_2("gstTaxAmount")
    private double gstTaxAmount;
    @k9.b_2("rounding")
    private double rounding;
    @k9.b_2("salesPerson")
    private String salesPerson;
    @k9.b_2("xCard")
    private String xCard;

    /**
     * Transient, so JSON mapping skips it; it only caches the parsed form of salesDate.
     */
    public transient Date parsedSalesDate;

    /**
     * Parses lazily. A failed parse leaves the cache null and is tried again on the next call.
     */
    public final Date getSalesDate() {
        if (this.parsedSalesDate == null) {
            try {
                // A missing or malformed salesDate gives null instead of an exception.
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
     * Null when the JSON has no product list.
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
     * One product line of an invoice; quantity and prices are doubles.
     */
    public static final class InvoiceLine {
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
        @k9.b_2("quantity")
        private double quantity;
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
        @k9.b_2("subTotalPrice")
        private double subTotalPrice;
        @k9.b_2("discountAmount")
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
     * Printed outlet and company details for an invoice; every field is an optional string.
     */
    public static final class OutletProfile {
        @k9.b_2("areaCode")
        private String areaCode;
        @k9.b_2("printedName")
        private String printedName;
        @k9.b_2("printedAddress")
        private String printedAddress;
        @k9.b_2("mainContactEmail")
        private String mainContactEmail;
        @k9.b_2("mainContact")
        private String mainContact;
        @k9.b_2("mainContactTel")
        private String mainContactTel;
        @k9.b_2("registrationNumber")
        private String registrationNumber;
        @k9.b_2("gstRegistrationNumber")
        private String gstRegistrationNumber;
        @k9.b_2("outletType")
        private String outletType;
        @k9.b_2("locationEntity")
        private String locationEntity;
        @k9.b_2("outletLocation")
        private String outletLocation;
        @k9.b_2("fax")
        private String fax;
        @k9.b_2("outletOwnership")
        private String outletOwnership;
        @k9.b_2("branchCode")
        private String branchCode;
        @k9.b_2("branchCreatedDate")
        private String branchCreatedDate;
        @k9.b_2("branchCompletionDate")
        private String branchCompletionDate;
        @k9.b_2("branchCreatedBy")
        private String branchCreatedBy;
        @k9.b_2("branchOpeningDate")
        private String branchOpeningDate;
        @k9.b_2("financialDimension")
        private String financialDimension;
        @k9.b_2("branchGroup")
        private String branchGroup;
        @k9.b_2("ownershipStatus")
        private String ownershipStatus;
        @k9.b_2("branchRental")
        private String branchRental;
        @k9.b_2("branchSize")
        private String branchSize;
        @k9.b_2("locationLatitude")
        private String locationLatitude;
        @k9.b_2("locationLongitude")
        private String locationLongitude;
        @k9.b_2("weatherLocation")
        private String weatherLocation;
        /**
         * The JSON key is spelled projetCode; the field name differs, so the key must stay as it
         * is to match the payload.
         */
        @k9.b_2("projetCode")
        private String projectCode;
    }
}
