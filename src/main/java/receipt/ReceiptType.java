package receipt;

/**
 * The action buttons a sale's detail screen may offer under the receipt.
 */
public enum ReceiptType {
    E_RECEIPT, CONTACT_US
}
