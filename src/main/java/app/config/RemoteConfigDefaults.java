package app.config;

import receipt.ReceiptType;
import receipt.GroupMode;

public final class RemoteConfigDefaults {
    /**
     * Fallback values; both date patterns give day, month and four-digit year joined by hyphens.
     */
    public static final GroupMode defaultGrouping = GroupMode.WITHOUT_GROUPING;
    public static final String dateFormat = "dd-MM-yyyy";
    public static final ReceiptType[] receiptTypes = new ReceiptType[] {
            ReceiptType.E_RECEIPT
    };
    public static final String reportDateFormat = "dd-MM-yyyy";
}
