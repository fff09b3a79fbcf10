/*
 * Holds fallback settings for remote configuration: no loyalty grouping, day-month-year patterns
 * for dates and reports, and e-receipt as the only receipt type.
 */
package app.config;

import app.loyalty.Grouping;

import receipt.ReceiptType;

public final class RemoteConfigDefaults {
    public static final Grouping defaultGrouping = Grouping.WITHOUT_GROUPING;
    public static final String dateFormat = "dd-MM-yyyy";
    public static final ReceiptType[] receiptTypes = new ReceiptType[] {
            ReceiptType.E_RECEIPT
    };
    public static final String reportDateFormat = "dd-MM-yyyy";
}
