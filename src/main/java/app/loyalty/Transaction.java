/*
 * Mutable transaction record that both transaction mappers fill; tagsA and tagsB always start out
 * null because the constructor takes no values for them.
 */
package app.loyalty;

import java.util.List;

public final class Transaction {

    public static final class Item {}

    /**
     * Both mappers put the card number here.
     */
    public String title;
    public String note;
    public double amount;
    public Sign sign;
    public String currency;
    public List<Object> tagsA;
    public List<Object> tagsB;
    /**
     * Both mappers store one empty Item for each transaction detail entry.
     */
    public List<Item> items;
    public String code;
    public String label;
    /**
     * Both mappers put the transaction date-time string here.
     */
    public String reference;

    public Transaction(String title,
                       String note,
                       double amount,
                       Sign sign,
                       String currency,
                       List<Item> items,
                       String code,
                       String label,
                       String reference
    ) {
        this.title = title;
        this.note = note;
        this.amount = amount;
        this.sign = sign;
        this.currency = currency;
        this.tagsA = null;
        this.tagsB = null;
        this.items = items;
        this.code = code;
        this.label = label;
        this.reference = reference;
    }
}
