package sales.model;

import java.util.Date;
import java.util.List;

/**
 * One sale in the purchase history list, built from a SalesOrder by SalesListMapper.
 */
public final class SalesItem {
    public final long id;
    public final Date date;
    public final List<SalesItemLine> lines;
    /**
     * Stored as given; not summed here from lines or payments.
     */
    public final double amount;
    public final String statusLabel;
    public final String statusText;
    public final String location;
    public final SalesType filterKey;
    public final String referenceNumber;
    public final List<SalesItemPayment> payments;
    public final double points;
    public final String receiptNumber;
    public final String currencyCode;

    public SalesItem(long id, Date date, List<SalesItemLine> lines, double amount, String statusLabel,
                     String statusText, String location, SalesType filterKey, String referenceNumber,
                     List<SalesItemPayment> payments, double points, String receiptNumber, String currencyCode) {
        this.id = id;
        this.date = date;
        // Lists are stored as given, so later changes by the caller show up here.
        this.lines = lines;
        this.amount = amount;
        this.statusLabel = statusLabel;
        this.statusText = statusText;
        this.location = location;
        this.filterKey = filterKey;
        this.referenceNumber = referenceNumber;
        this.payments = payments;
        this.points = points;
        this.receiptNumber = receiptNumber;
        this.currencyCode = currencyCode;
    }

    /**
     * A product line of the sale; the list keeps only how many there are.
     */
    public static final class SalesItemLine {
    }

    /**
     * A payment of the sale; the list keeps only how many there are.
     */
    public static final class SalesItemPayment {
    }
}
